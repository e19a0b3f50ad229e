#!/usr/bin/env bash
# Starts what the TPMS service needs on this machine, unless it already runs: redis-server on 6379
# and the stand-ins of stubs/ (MongoDB 27017, SMTP 3025/IMAP 3143, drug facts and push 8090).
set -e
cd "$(dirname "$0")"
up() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
up 6379 || redis-server --daemonize yes --bind 127.0.0.1 --port 6379 >/dev/null
if ! up 27017; then
	[ -f target/tpms-stubs.jar ] || mvn -B -q package
	nohup java -jar target/tpms-stubs.jar > target/stubs.log 2>&1 &
fi
for port in 6379 27017 3025 8090; do
	for i in $(seq 60); do up $port && break; sleep 1; done
	up $port || { echo "nothing answers on 127.0.0.1:$port" >&2; exit 1; }
done
