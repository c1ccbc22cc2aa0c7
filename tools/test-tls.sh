#!/usr/bin/env bash
# Self-signed server key + a trust store holding its certificate, for the HTTPS test server.
set -euo pipefail
D=$1
[ -f "$D/truststore.p12" ] && exit 0
mkdir -p "$D"
KT=keytool; [ -n "${JAVA_HOME:-}" ] && [ -x "$JAVA_HOME/bin/keytool" ] && KT=$JAVA_HOME/bin/keytool
$KT -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=billing.example" -ext "SAN=dns:billing.example,dns:api.example,dns:tariff-server.example" \
    -keystore "$D/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit -noprompt
$KT -exportcert -alias server -keystore "$D/server.p12" -storepass changeit -rfc -file "$D/server.crt"
$KT -importcert -alias server -file "$D/server.crt" -keystore "$D/truststore.p12" -storetype PKCS12 \
    -storepass changeit -noprompt
