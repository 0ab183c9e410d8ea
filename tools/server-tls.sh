#!/bin/bash
# TLS material of the stand-in backend (stubs/server/Server.java), made at build time (phase generate-test-resources):
#   TARGET/tls/server.p12  key pair whose certificate names every host in stubs/server/hosts (the server's key store)
#   TARGET/tls/trust.p12   the JDK's CA certificates plus that certificate (-Djavax.net.ssl.trustStore, password changeit)
set -euo pipefail
hosts=$1/stubs/server/hosts out=$2/tls
[ "$out/trust.p12" -nt "$hosts" ] && exit 0
rm -rf "$out" && mkdir -p "$out"
san=$(awk '!/^#/ && NF > 1 { for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i }' "$hosts"),ip:127.0.0.1
ks="-storetype PKCS12 -storepass changeit"
keytool -genkeypair -keystore "$out/server.p12" $ks -alias server -keyalg RSA -keysize 2048 -validity 3650 \
  -dname CN=stand-in -ext "san=$san" 2>/dev/null
keytool -exportcert -keystore "$out/server.p12" $ks -alias server -file "$out/server.crt" 2>/dev/null
java_home=$(dirname "$(dirname "$(readlink -f "$(command -v keytool)")")")
keytool -importkeystore -srckeystore "$java_home/lib/security/cacerts" -srcstorepass changeit \
  -destkeystore "$out/trust.p12" -deststoretype PKCS12 -deststorepass changeit -noprompt >/dev/null 2>&1
keytool -importcert -keystore "$out/trust.p12" $ks -alias stand-in -file "$out/server.crt" -noprompt 2>/dev/null
