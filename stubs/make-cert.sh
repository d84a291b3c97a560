#!/usr/bin/env bash
# Makes the stand-in servers' TLS certificate for the host names in stubs/hosts, and a trust store
# holding it for the JVM (-Djavax.net.ssl.trustStore). Nothing it makes is committed.
# Usage: bash stubs/make-cert.sh STATE_DIR
set -euo pipefail
dir=${1:?state folder}
here=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$dir"
[ -f "$dir/truststore.jks" ] && [ -f "$dir/key.pem" ] && exit 0
san=$(awk '!/^#/ && NF >= 2 {printf "%sDNS:%s", (n++ ? "," : ""), $2}' "$here/hosts")
openssl req -x509 -newkey rsa:2048 -nodes -days 30 -subj "/CN=vle stand-in servers" \
  -addext "subjectAltName=$san" -keyout "$dir/key.pem" -out "$dir/cert.pem" 2>/dev/null
rm -f "$dir/truststore.jks"
keytool -importcert -noprompt -alias stubs -file "$dir/cert.pem" -keystore "$dir/truststore.jks" -storepass changeit >/dev/null 2>&1
