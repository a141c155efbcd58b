// The log-on forms send the password as four-bit text (two letters from 'A' a byte), the form
// that HspLogOn and HspCreateApp read back: each field Plain<name> (PlainPassword, the upgrade
// wizard's Plainds_rdbpassword_<i>, ...) goes so into the hidden field <name>.
function encodePassword(f) {
  for (var j = 0; j < f.elements.length; j++) {
    var p = f.elements[j], s = p.value, out = "";
    if (p.name.indexOf("Plain") != 0) continue;
    for (var i = 0; i < s.length; i++) {
      var c = s.charCodeAt(i) & 255;
      out += String.fromCharCode(65 + (c >> 4), 65 + (c & 15));
    }
    f.elements[p.name.substring(5)].value = out;
    p.value = "";
  }
}
