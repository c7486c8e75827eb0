#!/usr/bin/env bash
# Builds the MIDlet, starts the stand-in game server (stubs/server) on 127.0.0.1:19900 and the game in
# MicroEmulator: in a window, or with --headless without one. The server stops when the emulator ends.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
CP="target/game-midlet-1.0.0-stubs.jar:$(cat target/classpath.txt)"
java -cp "$CP" stubserver.GameServer 19900 &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
if [ "${1:-}" = "--headless" ]; then
  java -Djava.awt.headless=true -cp "$CP" org.microemu.app.Headless --rms memory target/game.jad
else
  java -cp "$CP" org.microemu.app.Main target/game.jad
fi
