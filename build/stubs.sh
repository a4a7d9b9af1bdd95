#!/usr/bin/env bash
# Run by Maven in generate-test-resources: writes the hosts file that maps every host name in
# stubs/hosts.txt to the stub server's address, and the server's own certificate (with a name for each
# host), which the tests' JVM trusts.
set -euo pipefail
target=$1
ip=$2
top=$(cd "$(dirname "$0")/.." && pwd)
hosts=$(grep -v '^#' "$top/stubs/hosts.txt" | grep .)
mkdir -p "$target"
printf '%s\n' $hosts | sed "s/^/$ip /" > "$target/stub-hosts"
san=$(printf 'dns:%s,' $hosts); san=${san%,}
if [ ! -f "$target/stub.p12" ] || [ "$top/stubs/hosts.txt" -nt "$target/stub.p12" ]; then
  rm -f "$target/stub.p12"
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
    -keystore "$target/stub.p12" -storepass stubpass -keypass stubpass -dname CN=stub -ext "SAN=$san" 2>/dev/null
fi
