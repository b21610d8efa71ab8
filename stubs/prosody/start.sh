#!/usr/bin/env bash
# Starts the chat server stand-in (Debian's prosody, see prosody.cfg.lua) in the background, once.
set -euo pipefail
cd "$(dirname "$0")/../.."
command -v prosody >/dev/null || { apt-get update -qq; DEBIAN_FRONTEND=noninteractive apt-get install -y -qq prosody >/dev/null; }
bash build/standin.sh
mkdir -p target/prosody/data
pid=target/prosody/data/prosody.pid
if [ -e $pid ] && kill -0 "$(cat $pid)" 2>/dev/null; then exit 0; fi
cfg=$PWD/stubs/prosody/prosody.cfg.lua
nohup prosody --config "$cfg" >target/prosody/console.log 2>&1 &
for _ in $(seq 50); do (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null && exit 0; sleep 0.2; done
echo "prosody did not start:"; cat target/prosody/console.log target/prosody/prosody.log 2>/dev/null; exit 1
