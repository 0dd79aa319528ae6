#!/usr/bin/env bash
# Starts one program with the gateways' stand-in server (stubs/) beside it: ./run.sh backend | dispatcher
set -eu
cd "$(dirname "$0")"
[ -f target/classpath.txt ] || mvn -B -q package -DskipTests
java="java --add-opens java.base/java.lang=ALL-UNNAMED --add-opens java.base/java.nio=ALL-UNNAMED --add-opens java.base/sun.nio.ch=ALL-UNNAMED -cp target/classes:$(cat target/classpath.txt)"
case "${1:-}" in
  backend) main="-Dpidfile.path=/dev/null play.core.server.ProdServerStart ." ;;
  dispatcher) main=com.travel.msgdis.Main ;;
  *) echo "usage: $0 backend|dispatcher"; exit 2 ;;
esac
$java gateway.GatewayServer &
trap 'kill $! 2>/dev/null' EXIT
$java $main
