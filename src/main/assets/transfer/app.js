// Plain client of TransferServer. "folder" is the path under the app's folder: "" for its top,
// "a/b/" for a sub-folder (always ending in "/", since the server joins folder and name as is).
var folder = "";

function el(tag, text) {
  var e = document.createElement(tag);
  if (text !== undefined) e.textContent = text;
  return e;
}

function show(data) {
  document.getElementById("path").textContent = "/" + folder;
  var list = document.getElementById("list");
  list.innerHTML = "";
  if (folder !== "") {
    addRow(list, "..", "", function () {
      var parts = folder.split("/").filter(function (p) { return p; });
      parts.pop();
      open(parts.length ? parts.join("/") + "/" : "");
    });
  }
  (data.folders || []).forEach(function (name) {
    addRow(list, name + "/", "", function () { open(folder + name + "/"); });
  });
  (data.files || []).forEach(function (f) {
    var tr = el("tr");
    var td = el("td");
    // The list names maps without their ".fenbevo" extension; the file itself has it.
    var file = f.name + ".fenbevo";
    var a = el("a", f.name);
    a.href = "download/" + encodeURIComponent(file) + "?folder=" + encodeURIComponent(folder);
    a.setAttribute("download", file);
    td.appendChild(a);
    tr.appendChild(td);
    tr.appendChild(el("td", f.size));
    list.appendChild(tr);
  });
}

function addRow(list, label, size, onClick) {
  var tr = el("tr");
  var td = el("td");
  var a = el("a", label);
  a.onclick = onClick;
  td.appendChild(a);
  tr.appendChild(td);
  tr.appendChild(el("td", size));
  list.appendChild(tr);
}

function open(path) {
  folder = path;
  fetch("lists?folder=" + encodeURIComponent(folder))
    .then(function (r) { return r.json(); })
    .then(show)
    .catch(function (e) { document.getElementById("status").textContent = "Failed: " + e; });
}

document.getElementById("upload").onsubmit = function (event) {
  event.preventDefault();
  var files = document.getElementById("files").files;
  if (!files.length) return;
  var body = new FormData();
  // A part per map; the server names each map after its part's file name.
  for (var i = 0; i < files.length; i++) body.append("map", files[i]);
  var status = document.getElementById("status");
  status.textContent = "Uploading...";
  fetch("upload?folder=" + encodeURIComponent(folder), { method: "POST", body: body })
    .then(function (r) { return r.json(); })
    .then(function (data) { status.textContent = "Done"; show(data); })
    .catch(function (e) { status.textContent = "Failed: " + e; });
};

fetch("deviceName").then(function (r) { return r.text(); })
  .then(function (name) { document.getElementById("device").textContent = name; })
  .catch(function () {});

open("");
