#!/usr/bin/env bash
# Makes sure PostgreSQL runs with the server's role, database and the postgis extension, starts
# the Parse Server in the background (unless it already answers), waits for it, and seeds it.
set -euo pipefail
cd "$(dirname "$0")"

if ! pg_lsclusters -h | grep -q online; then
    version=$(pg_lsclusters -h | awk 'NR==1 {print $1}')
    pg_ctlcluster "$version" main start
fi
psql_admin() { su postgres -c "PGOPTIONS=--client-min-messages=warning psql -v ON_ERROR_STOP=1 -qtA $*"; }
[ "$(psql_admin "-c \"SELECT 1 FROM pg_roles WHERE rolname = 'soldierly'\"")" = 1 ] ||
    psql_admin "-c \"CREATE ROLE soldierly LOGIN PASSWORD 'soldierly'\""
[ "$(psql_admin "-c \"SELECT 1 FROM pg_database WHERE datname = 'soldierly'\"")" = 1 ] ||
    psql_admin "-c \"CREATE DATABASE soldierly OWNER soldierly\""
psql_admin "-d soldierly -c \"CREATE EXTENSION IF NOT EXISTS postgis\""

health=http://127.0.0.1:1337/parse/health
if ! curl -sf "$health" > /dev/null; then
    nohup node index.js > server.log 2>&1 &
    for _ in $(seq 1 60); do
        curl -sf "$health" > /dev/null && break
        sleep 1
    done
    curl -sf "$health" > /dev/null || { cat server.log; exit 1; }
fi
node seed.js
