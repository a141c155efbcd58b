// The log-on forms send the password as four-bit text (two letters from 'A' a byte), the form
// that HspLogOn and HspCreateApp read back.
function encodePassword(f) {
  var s = f.PlainPassword.value, out = "";
  for (var i = 0; i < s.length; i++) {
    var c = s.charCodeAt(i) & 255;
    out += String.fromCharCode(65 + (c >> 4), 65 + (c & 15));
  }
  f.Password.value = out;
  f.PlainPassword.value = "";
}
