#!/usr/bin/env bash
# Stops what scripts/start.sh started: WildFly and the identity-service stand-in (sshd stays).
cd "$(dirname "$0")/.."
for pid in target/run/wildfly.pid target/run/keystone.pid; do
    [ -f "$pid" ] && kill "$(cat "$pid")" 2>/dev/null
    rm -f "$pid"
done
exit 0
