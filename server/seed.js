// Uploads every file in seed/files under its own name and recreates the AppXML rows listed in
// seed/rows.json: one row per refCode, whatever ran before.
const fs = require('fs');
const path = require('path');
const config = require('./config');

const headers = { 'X-Parse-Application-Id': config.appId, 'X-Parse-Master-Key': config.masterKey };
const types = { '.json': 'application/json', '.png': 'image/png' };

async function call(method, url, body, contentType = 'application/json') {
  const response = await fetch(config.serverURL + url, {
    method,
    headers: { ...headers, 'Content-Type': contentType },
    body: body === undefined || Buffer.isBuffer(body) ? body : JSON.stringify(body),
  });
  if (!response.ok) {
    throw new Error(`${method} ${url}: ${response.status} ${await response.text()}`);
  }
  return response.json();
}

async function main() {
  const filesDir = path.join(__dirname, 'seed', 'files');
  for (const name of fs.readdirSync(filesDir)) {
    const type = types[path.extname(name)] || 'application/octet-stream';
    await call('POST', `/files/${name}`, fs.readFileSync(path.join(filesDir, name)), type);
  }

  const rows = JSON.parse(fs.readFileSync(path.join(__dirname, 'seed', 'rows.json'), 'utf8'));
  for (const row of rows) {
    const where = encodeURIComponent(JSON.stringify({ refCode: row.refCode }));
    const { results } = await call('GET', `/classes/AppXML?where=${where}&limit=1000`);
    for (const old of results) {
      await call('DELETE', `/classes/AppXML/${old.objectId}`);
    }
    await call('POST', '/classes/AppXML', {
      refCode: row.refCode,
      jsonFile: { __type: 'File', name: row.jsonFile },
      jsonChangeTag: row.jsonChangeTag,
    });
  }
  console.log(`Seeded ${rows.length} AppXML rows`);
}

main().catch((error) => {
  console.error(error);
  process.exit(1);
});
