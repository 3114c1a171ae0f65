#!/usr/bin/env bash
# Device stand-in start: builds, then runs stubs.device.DeviceConsole (stand-in server on 127.0.0.1 + the app under
# Robolectric from its launcher activity), with a fresh random file key. Type commands or pipe them in.
set -euo pipefail
cd "$(dirname "$0")/../.."
mvn -B -q test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/test-cp.txt >&2
export PELLEVIA_FILE_KEY="$(od -An -tx1 -N24 /dev/urandom | tr -d ' \n')"
exec java -Xmx3g --add-opens java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false -Djava.library.path=target/native \
  -cp "target/test-classes:target/classes:$(cat target/test-cp.txt)" stubs.device.DeviceConsole "$@"
