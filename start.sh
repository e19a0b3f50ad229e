#!/usr/bin/env bash
# Builds the service, starts redis-server and the stand-ins of stubs/, then runs the service on 8080.
set -e
cd "$(dirname "$0")"
mvn -B -q package -DskipTests
bash stubs/services.sh
exec java -jar tpms-app/target/tpms-app.jar
