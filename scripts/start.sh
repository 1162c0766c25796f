#!/usr/bin/env bash
# Builds the plug-in, starts the database, and runs the plug-in in the stand-in proxy of stubs/ inside run/,
# reading the proxy's input lines from standard input. run/ keeps its data folder from one start to the next.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q package -DskipTests dependency:build-classpath -Dmdep.outputFile=target/classpath.txt >&2
bash scripts/database.sh >&2
mkdir -p run/plugins
cp target/BanSystem.jar run/plugins/
cd run
# The plug-in's own classes stay off this class path: the proxy loads them from the jar.
exec java -cp "../target/test-classes:$(cat ../target/classpath.txt)" standin.StandInProxy
