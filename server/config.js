// Settings shared by the server and its seed step. The app's side of them is in
// src/main/res/values/strings.xml (application id, client key, server URL).
module.exports = {
  appId: 'soldierly',
  clientKey: 'soldierly-client',
  masterKey: 'soldierly-master',
  databaseURI: 'postgres://soldierly:soldierly@127.0.0.1:5432/soldierly',
  port: 1337,
  serverURL: 'http://127.0.0.1:1337/parse',
};
