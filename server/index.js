// The Parse Server that the app reads its content catalogues from (class AppXML and the JSON and
// image files it links), at /parse on 127.0.0.1:1337. On 127.0.0.1:80 it also answers the app's
// connectivity check (GET /generate_204) with an empty 204.
const express = require('express');
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');
const config = require('./config');

async function main() {
  const parseServer = new ParseServer({
    ...config,
    filesAdapter: new FSFilesAdapter(),
    preserveFileName: true,
  });
  await parseServer.start();

  const app = express();
  app.use('/parse', parseServer.app);
  app.listen(config.port, '127.0.0.1', () => console.log(`Parse Server at ${config.serverURL}`));

  const connectivityCheck = express();
  connectivityCheck.get('/generate_204', (req, res) => {
    // Express leaves a 204 without Content-Length; the app wants it to read 0.
    res.set('Content-Length', '0').status(204).end();
  });
  connectivityCheck.listen(80, '127.0.0.1');
}

main().catch((error) => {
  console.error(error);
  process.exit(1);
});
