-- Chat server for this machine: Debian's prosody, standing in for the app's XMPP server
-- (SmackService connects to xmpp.example:5222, TLS required). Started by start.sh beside this file
-- from the repo root: data paths are relative to the working folder (the repo root), certificate
-- paths to this folder. The REST stand-in makes each user's account with prosodyctl register.
run_as_root = true
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
s2s_ports = { }
admin_interfaces = { }
component_ports = { 5347 } -- the multicast component, served by the REST stand-in (restserver.Chats)
component_interface = "127.0.0.1"
data_path = "target/prosody/data"
pidfile = "prosody.pid" -- in data_path
log = { info = "target/prosody/prosody.log" }
certificates = "../../target/standin"
c2s_require_encryption = true
authentication = "internal_plain"
modules_enabled = { "roster"; "saslauth"; "tls"; "disco"; "ping"; "presence"; "carbons"; "private"; "vcard"; "offline" }

VirtualHost "xmpp.example"
  ssl = { certificate = "../../target/standin/standin.crt"; key = "../../target/standin/standin.key" }

Component "multicast.xmpp.example"
  component_secret = "standin"
