#!/usr/bin/env bash
# Starts VCMS as its users run it: the identity-service stand-in, SSH with the broker stand-in,
# then WildFly (unpacked from Maven Central) with the WAR deployed. scripts/stop.sh stops them.
# VCMS_CONFIG_DIR, when set, is passed on as external.properties.file.dir.
set -euo pipefail
cd "$(dirname "$0")/.."
WILDFLY=target/wildfly-26.1.3.Final
RUN=target/run
mkdir -p "$RUN"

bash stubs/setup-ssh.sh
if ! curl -s -o /dev/null http://127.0.0.1:35357/v2.0/; then
    python3 stubs/keystone.py --port 35357 > "$RUN/keystone.log" 2>&1 &
    echo $! > "$RUN/keystone.pid"
fi

mvn -B -q package -DskipTests
[ -d "$WILDFLY" ] || mvn -B -q org.apache.maven.plugins:maven-dependency-plugin:3.6.0:unpack \
    -Dartifact=org.wildfly:wildfly-dist:26.1.3.Final:zip -DoutputDirectory=target
rm -f "$WILDFLY"/standalone/deployments/vcms.war.*
cp target/vcms.war "$WILDFLY/standalone/deployments/"
LAUNCH_JBOSS_IN_BACKGROUND=1 JBOSS_PIDFILE="$PWD/$RUN/wildfly.pid" "$WILDFLY/bin/standalone.sh" -b 127.0.0.1 \
    ${VCMS_CONFIG_DIR:+-Dexternal.properties.file.dir=$VCMS_CONFIG_DIR} > "$RUN/wildfly.log" 2>&1 &

for _ in $(seq 1 120); do
    [ -f "$WILDFLY/standalone/deployments/vcms.war.deployed" ] && break
    if [ -f "$WILDFLY/standalone/deployments/vcms.war.failed" ]; then
        echo "Deployment failed:" >&2; cat "$WILDFLY/standalone/deployments/vcms.war.failed" >&2; exit 1
    fi
    sleep 1
done
[ -f "$WILDFLY/standalone/deployments/vcms.war.deployed" ] || { echo "WildFly did not deploy VCMS in time; see $RUN/wildfly.log" >&2; exit 1; }

cat <<'TEXT'
VCMS API: http://127.0.0.1:8080/vcms  (identity service stand-in: http://127.0.0.1:35357/v2.0)
Get a token of the bootstrap administrator and call the API:
  TOKEN=$(curl -s -X POST http://127.0.0.1:35357/v2.0/tokens -H 'Content-Type: application/json' \
    -d '{"auth":{"passwordCredentials":{"username":"admin","password":"admin"},"tenantName":"admin"}}' \
    | python3 -c 'import json,sys; print(json.load(sys.stdin)["access"]["token"]["id"])')
  curl -H "x-auth-token: $TOKEN" -H 'Accept: application/json' http://127.0.0.1:8080/vcms/accounts
TEXT
