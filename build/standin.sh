#!/usr/bin/env bash
# Makes what points the app at this machine (README.md, "Build and test" and "Stand-ins"): a hosts file that maps
# every server name the code uses to 127.0.0.1 (the REST names to $STANDIN_ADDRESS when given, so
# that two checkouts can test side by side; xmpp.example always to 127.0.0.1), a certificate for those names (the REST stand-in's
# and prosody's), and a trust store holding it. Runs once; delete target/standin to make them anew.
set -euo pipefail
cd "$(dirname "$0")/.."
d=target/standin
[ -e $d/address ] && exit 0
mkdir -p $d
names=$(grep -rhoE "[A-Za-z0-9.-]+\.example\b" src | sort -u)
address=${STANDIN_ADDRESS:-127.0.0.1}
{ echo "127.0.0.1 localhost xmpp.example"; for n in $names; do [ "$n" = xmpp.example ] || echo "$address $n"; done; } > $d/hosts
san=$(for n in $names; do printf 'DNS:%s,' "$n"; done)
[ -e $d/standin.crt ] || openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj /CN=standin \
  -addext "subjectAltName=${san%,}" -keyout $d/standin.key -out $d/standin.crt 2>/dev/null
openssl pkcs12 -export -name standin -inkey $d/standin.key -in $d/standin.crt -passout pass:changeit -out $d/server.p12
keytool -importcert -noprompt -alias standin -file $d/standin.crt -storetype PKCS12 -storepass changeit \
  -keystore $d/trust.p12.tmp >/dev/null 2>&1
mv $d/trust.p12.tmp $d/trust.p12
echo "$address" > $d/address
