#!/usr/bin/env bash
# Installs MariaDB from Debian's packages when it is absent, starts it on localhost when it is not running,
# and creates the database and user that the default mysql.yml names (database, username, password).
# Each further argument names another database for that user, as the tests use one of their own.
set -euo pipefail
if ! command -v mariadbd >/dev/null 2>&1; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
if ! mariadb-admin ping >/dev/null 2>&1; then
    service mariadb start
fi
mariadb -e "CREATE USER IF NOT EXISTS 'username'@'localhost' IDENTIFIED BY 'password'"
for name in database "$@"; do
    mariadb -e "CREATE DATABASE IF NOT EXISTS \`$name\`; GRANT ALL ON \`$name\`.* TO 'username'@'localhost'"
done
