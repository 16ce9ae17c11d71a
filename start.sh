#!/bin/bash
# Starts the mod in the stand-in host and reads the player's lines from standard input.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q -DskipTests package
mkdir -p run && cd run
exec java -javaagent:../target/zentetra-menu-expander-0.9.3-agent.jar \
    -cp "../target/classes:$(cat ../target/classpath.txt)" standin.Launcher "$@"
