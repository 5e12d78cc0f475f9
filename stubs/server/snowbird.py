"""Stand-in for the template and illustration catalogues of the app's server (the snowdance editor's), loaded by
server.py: the endpoints of api.SnowbirdApi under /_snowbird/.

The catalogue is the app's own packaged templates (src/main/assets/snowdance/templates/<id>.fenbevo):
- GET  /_snowbird/<type>/<name>/meta: where a catalogue file is (type templates or illustrations, name the
  catalogue or i18n) and when it changed (a digest of its content), as {"code": 200, "data": {...}};
- GET  /_snowbird/files/<type>/<name>.json: that file;
- POST /_snowbird/templates/download {"id", "groupId"}: the template's map file (404 when there is none);
- POST /_snowbird/illustrations/download {"hash"}: no illustrations are kept here (404).
"""
import hashlib
import json
import os
import re

TEMPLATES = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "..", "src", "main", "assets",
                         "snowdance", "templates")


def catalogue(kind, name):
    if name == "i18n":
        return {}
    if kind == "illustrations":
        return []
    ids = sorted(f[:-len(".fenbevo")] for f in os.listdir(TEMPLATES) if f.endswith(".fenbevo"))
    return [{"title": "Templates", "items": [{"id": i, "groupId": "templates", "name": i.replace("-", " ").capitalize(),
                                              "limited": False, "packaged": False, "path": i + ".fenbevo",
                                              "hash": i, "thumbnail": "", "thumbnailFillColor": "#ffffff"}
                                             for i in ids]}]


def route(h, cmd, path):
    """The answer to a catalogue request, or None when the path is not the catalogues'."""
    if not path.startswith("/_snowbird/"):
        return None
    m = re.fullmatch(r"/_snowbird/(templates|illustrations)/(\w+)/meta", path)
    if cmd == "GET" and m and m.group(2) in ("i18n", m.group(1)):
        data = json.dumps(catalogue(m.group(1), m.group(2))).encode("utf-8")
        url = "http://%s/_snowbird/files/%s/%s.json" % (h.headers.get("Host", "127.0.0.1"), m.group(1), m.group(2))
        return {"code": 200, "data": {"downloadUrl": url, "lastModified": hashlib.sha1(data).hexdigest()}}
    m = re.fullmatch(r"/_snowbird/files/(templates|illustrations)/(\w+)\.json", path)
    if cmd == "GET" and m and m.group(2) in ("i18n", m.group(1)):
        return ("raw", 200, json.dumps(catalogue(m.group(1), m.group(2))), "application/json; charset=utf-8")
    if cmd == "POST" and path == "/_snowbird/templates/download":
        file = os.path.join(TEMPLATES, os.path.basename(str(h.json_body().get("id", ""))) + ".fenbevo")
        if os.path.isfile(file):
            with open(file, "rb") as f:
                return ("raw", 200, f.read(), "application/octet-stream")
    return ("raw", 404, {"code": 404, "data": None}, "application/json; charset=utf-8")
