#!/usr/bin/env bash
# Builds the service and runs its tests against redis-server and the stand-ins of stubs/.
set -e
cd "$(dirname "$0")"
mvn -B -q -f stubs/pom.xml package
bash stubs/services.sh
mvn -B test
