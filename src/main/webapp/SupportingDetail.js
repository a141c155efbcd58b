// The supporting detail page's form puts into DV<g> each cell's total of its lines (the cells' values
// joined by #HP#, as the save reads them). The lines l<r> count in order, each by its operator o<r>
// (0 ignore, 1 add, 2 subtract, 3 multiply, 4 divide) from 0; lines of a higher generation g<r> roll
// up into the line above them (the nearest one of the generation before, as the save links them),
// whose value d<r>x<c> becomes their total. A cell whose lines hold no value keeps its value, and
// when a line's value is not a number the form goes as typed, for the save to refuse it.
function totalDetail(f) {
  var rows = parseInt(detailField(f, "SupportingDetailRows"), 10) || 0;
  var cols = parseInt(detailField(f, "SupportingDetailCols"), 10) || 0, dv = null;
  for (var j = 0; j < f.elements.length; j++) {
    if (/^DV\d+$/.test(f.elements[j].name)) dv = f.elements[j];
  }
  if (dv == null || rows == 0) return;
  for (var c = 0; c < cols; c++) {
    for (var r = 0; r < rows; r++) {
      var v = detailField(f, "d" + r + "x" + c);
      if (v.trim() != "" && !/^\s*[-+]?(\d+\.?\d*|\.\d+)([eE][-+]?\d+)?\s*$/.test(v)) return;
    }
  }
  var values = dv.value.split("#HP#");
  for (c = 0; c < cols; c++) {
    var total = detailTotal(f, c, 0, rows, 0).total;
    if (total != null && isFinite(total)) values[c] = String(parseFloat(total.toPrecision(15)));
    else if (values[c] == null) values[c] = " ";
  }
  dv.value = values.join("#HP#");
}

// The total of cell c's lines from r on that stand at generation gen (null when none holds a
// value), up to the first line of a lower generation, and the line where it stopped.
function detailTotal(f, c, r, rows, gen) {
  var total = null;
  while (r < rows && (parseInt(detailField(f, "g" + r), 10) || 0) >= gen) {
    var line = r, v = detailField(f, "d" + r + "x" + c), op = parseInt(detailField(f, "o" + r), 10) || 0;
    v = v.trim() == "" ? null : parseFloat(v);
    r++;
    if (r < rows && (parseInt(detailField(f, "g" + r), 10) || 0) > gen) {
      var sub = detailTotal(f, c, r, rows, gen + 1);
      r = sub.next;
      if (sub.total != null) {
        v = sub.total;
        if (f.elements["d" + line + "x" + c] != null) f.elements["d" + line + "x" + c].value = String(parseFloat(v.toPrecision(15)));
      }
    }
    if (v == null || op == 0) continue;
    if (total == null) total = 0;
    total = op == 1 ? total + v : op == 2 ? total - v : op == 3 ? total * v : op == 4 ? total / v : total;
  }
  return { total: total, next: r };
}

function detailField(f, name) {
  var e = f.elements[name];
  return e == null || e.value == null ? "" : e.value;
}

// A form's Save or Refresh (its Action: the button pressed, else the field) goes to HspEnterData in
// the background, as the servlet takes these two, without a DC<g> left empty (the servlet reads each
// DC<g> sent as a grid's changed cells): it answers nothing when done, else
// /*{"responseType":…,"messages":[[text, image],…]}*/. The page then shows the messages, else opens
// the form's grid again (EnterData.jsp with the form's Application, Form, Page and AdHocSession, as
// the servlet itself returns to it). Any other action posts the form as it is.
function sendAction(f, e) {
  var data = new FormData(f), req = new XMLHttpRequest();
  if (e.submitter && e.submitter.name) data.append(e.submitter.name, e.submitter.value);
  if (data.get("Action") != "Save" && data.get("Action") != "Refresh") return true;
  Array.from(data.keys()).forEach(function (n) { if (/^DC\d+$/.test(n) && !data.get(n)) data.delete(n); });
  req.onload = function () {
    var answer = req.responseText.replace(/^\s*\/\*|\*\/\s*$/g, ""), messages = answer ? JSON.parse(answer).messages : null, q = [];
    if (messages) {
      var p = document.getElementById("answer") || f.parentNode.insertBefore(document.createElement("p"), f);
      p.id = "answer";
      p.className = "message";
      p.textContent = messages.map(function (m) { return m[0]; }).join(" ");
      return;
    }
    ["Application", "Form", "Page", "AdHocSession"].forEach(function (n) {
      if (data.get(n)) q.push(n + "=" + encodeURIComponent(data.get(n)));
    });
    location.href = "EnterData.jsp?" + q.join("&");
  };
  req.open("POST", f.action);
  req.send(new URLSearchParams(data));
  return false;
}
