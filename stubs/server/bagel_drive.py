"""The cloud drive of the newer app generation (net.fenbevo.bagel): part of the REST stand-in.

Teams, spaces, folders and files of the signed-in user, the trash, recent files, files shared
with the user and reports, under /drive/v1/. Requests carry "Authorization: Bearer <token>", a
session of the stand-in's accounts (server.py). Every user has a personal team (id = the user's
uid) with one space. Items are kept in the same SQLite file; SQL takes its values as parameters.
"""
import json
import re
import secrets
import time

SCHEMA = """
CREATE TABLE IF NOT EXISTS drive_team (
  id TEXT PRIMARY KEY, name TEXT NOT NULL, type TEXT NOT NULL, creator TEXT NOT NULL, created INTEGER NOT NULL,
  modified INTEGER NOT NULL);
CREATE TABLE IF NOT EXISTS drive_member (team TEXT NOT NULL, uid TEXT NOT NULL, role TEXT NOT NULL, joined INTEGER NOT NULL,
  PRIMARY KEY (team, uid));
CREATE TABLE IF NOT EXISTS drive_space (
  id TEXT PRIMARY KEY, team TEXT NOT NULL, name TEXT NOT NULL, type TEXT NOT NULL, creator TEXT NOT NULL,
  created INTEGER NOT NULL, modified INTEGER NOT NULL);
CREATE TABLE IF NOT EXISTS drive_item (
  id TEXT PRIMARY KEY, kind TEXT NOT NULL, name TEXT NOT NULL, parent TEXT NOT NULL, team TEXT NOT NULL,
  space TEXT NOT NULL, owner TEXT NOT NULL, created INTEGER NOT NULL, modified INTEGER NOT NULL,
  content BLOB, trashed INTEGER, quarantined TEXT);
CREATE TABLE IF NOT EXISTS drive_recent (uid TEXT NOT NULL, file TEXT NOT NULL, opened INTEGER NOT NULL,
  PRIMARY KEY (uid, file));
CREATE TABLE IF NOT EXISTS drive_share (file TEXT NOT NULL, uid TEXT NOT NULL, PRIMARY KEY (file, uid));
CREATE TABLE IF NOT EXISTS drive_template_purchase (uid TEXT NOT NULL, id TEXT NOT NULL, name TEXT NOT NULL,
  asset TEXT NOT NULL, bought INTEGER NOT NULL, PRIMARY KEY (uid, id));
"""


class HttpError(Exception):
    def __init__(self, status, message):
        super().__init__(message)
        self.status = status


def now():
    return int(time.time() * 1000)


class Drive:
    def __init__(self, store):
        self.s = store
        with store.lock:
            store.db.executescript(SCHEMA)
            store.db.commit()

    # ---- helpers
    def user(self, headers):
        auth = headers.get("Authorization", "")
        token = auth[7:] if auth.startswith("Bearer ") else ""
        rows = self.s.q("SELECT a.* FROM session s JOIN account a ON a.uid = s.uid WHERE s.token = ?", (token,)) if token else []
        if not rows:
            raise HttpError(401, "Not signed in")
        u = rows[0]
        if not self.s.q("SELECT id FROM drive_team WHERE id = ?", (u["uid"],)):
            t = now()
            self.s.x("INSERT INTO drive_team VALUES (?,?,?,?,?,?)", (u["uid"], "My Works", "Personal", u["uid"], t, t))
            self.s.x("INSERT INTO drive_member VALUES (?,?,?,?)", (u["uid"], u["uid"], "Owner", t))
            self.s.x("INSERT INTO drive_space VALUES (?,?,?,?,?,?,?)", (u["uid"] + "-space", u["uid"], "My Works", "Team", u["uid"], t, t))
        return u

    def role(self, uid, team):
        rows = self.s.q("SELECT role FROM drive_member WHERE team = ? AND uid = ?", (team, uid))
        if not rows:
            raise HttpError(403, "Not a member of this team")
        return rows[0]["role"]

    def folder_team_space(self, uid, folder):
        """The team and space of a folder id (a space's id is its root folder)."""
        sp = self.s.q("SELECT team, id FROM drive_space WHERE id = ?", (folder,))
        if sp:
            team, space = sp[0]["team"], sp[0]["id"]
        else:
            it = self.s.q("SELECT team, space FROM drive_item WHERE id = ? AND kind = 'Folder' AND trashed IS NULL", (folder,))
            if not it:
                raise HttpError(404, "No such folder")
            team, space = it[0]["team"], it[0]["space"]
        self.role(uid, team)
        return team, space

    def item(self, uid, item_id):
        rows = self.s.q("SELECT * FROM drive_item WHERE id = ?", (item_id,))
        if not rows:
            raise HttpError(404, "No such item")
        r = rows[0]
        shared = self.s.q("SELECT 1 FROM drive_share WHERE file = ? AND uid = ?", (item_id, uid))
        if not shared:
            self.role(uid, r["team"])
        return r

    @staticmethod
    def item_json(r):
        d = {"name": r["name"], "parentFolderId": r["parent"], "createdTime": str(r["created"]),
             "modifiedTime": str(r["modified"]), "fenbevoId": r["owner"], "type": r["kind"], "teamId": r["team"],
             "spaceId": r["space"]}
        if r["kind"] == "Folder":
            d["folderId"] = r["id"]
        else:
            d["fileId"] = r["id"]
            d["size"] = len(r["content"] or b"")
        if r["quarantined"]:
            d["quarantineStatus"] = "Quarantined"
        return d

    def team_json(self, t, role=None, joined=None):
        d = {"teamId": t["id"], "creator": t["creator"], "name": t["name"], "type": t["type"],
             "createdTime": str(t["created"]), "modifiedTime": str(t["modified"])}
        if role:
            d["role"] = role
            d["joinedTime"] = str(joined)
        return d

    def split(self, body):
        return list(body.get("folderIds") or []), list(body.get("fileIds") or [])

    def descendants(self, ids):
        out, todo = [], list(ids)
        while todo:
            i = todo.pop()
            out.append(i)
            todo += [r["id"] for r in self.s.q("SELECT id FROM drive_item WHERE parent = ?", (i,))]
        return out

    # ---- endpoints
    def handle(self, cmd, path, query, headers, body):
        """The answer (a dict, or bytes for a file's content), or None for a path it does not serve."""
        if not path.startswith("/drive/v1/"):
            return None
        p = path[len("/drive/v1"):]
        u = self.user(headers)
        uid = u["uid"]
        js = lambda: json.loads(body or b"{}")
        m = None
        if cmd == "GET" and p == "/session/user":
            return {"profile": {"user": uid, "full_name": u["fullname"], "primary_email": u["email"]}}
        if cmd == "GET" and p == "/templates/purchased":
            # The templates the user bought (a purchase unlocks a bundled template), a page at a time.
            size, page = int(query.get("size") or 20), int(query.get("page") or 1)
            rows = self.s.q("SELECT id, name, asset FROM drive_template_purchase WHERE uid = ? ORDER BY bought, id "
                            "LIMIT ? OFFSET ?", (uid, size, (page - 1) * size))
            return {"templates": [{"id": r["id"], "name": r["name"], "assetPath": r["asset"]} for r in rows]}
        if cmd == "GET" and p == "/license":
            rows = self.s.q("SELECT type, expire FROM subscription WHERE uid = ?", (uid,))
            return {"xai": [{"status": "active" if r["expire"] > now() else "expired", "expiredAt": r["expire"],
                             "plan": "Pro", "teamId": uid, "isDefaultTeam": True} for r in rows]}
        if cmd == "POST" and p == "/session/token":
            # A sign-in service's token: one of the stand-in's sessions; the answer is a session of that user.
            rows = self.s.q("SELECT uid FROM session WHERE token = ?", (js().get("fenbevoToken", ""),))
            if not rows:
                raise HttpError(401, "Unknown token")
            token = secrets.token_hex(16)
            self.s.x("INSERT INTO session VALUES (?,?,?)", (token, rows[0]["uid"], now()))
            return {"token": token}
        if cmd == "POST" and p == "/teams/list":
            rows = self.s.q("SELECT t.*, m.role, m.joined FROM drive_team t JOIN drive_member m ON m.team = t.id "
                            "WHERE m.uid = ? ORDER BY t.type DESC, t.created", (uid,))
            return {"teams": [self.team_json(r, r["role"], r["joined"]) for r in rows]}
        if cmd == "POST" and p == "/teams":
            t, tid = now(), secrets.token_hex(8)
            self.s.x("INSERT INTO drive_team VALUES (?,?,?,?,?,?)", (tid, js()["name"], "Team", uid, t, t))
            self.s.x("INSERT INTO drive_member VALUES (?,?,?,?)", (tid, uid, "Owner", t))
            self.s.x("INSERT INTO drive_space VALUES (?,?,?,?,?,?,?)", (tid + "-space", tid, js()["name"], "Team", uid, t, t))
            return {"metadata": self.team_json(self.s.q("SELECT * FROM drive_team WHERE id = ?", (tid,))[0])}
        if (m := re.fullmatch(r"/teams/([^/]+)/(name|delete|leave|spaces)", p)) and cmd == "POST":
            tid, op = m.group(1), m.group(2)
            role = self.role(uid, tid)
            if op == "leave":
                self.s.x("DELETE FROM drive_member WHERE team = ? AND uid = ?", (tid, uid))
                return {}
            if op == "spaces":
                t = now()
                self.s.x("INSERT INTO drive_space VALUES (?,?,?,?,?,?,?)", (secrets.token_hex(8), tid, js()["name"], "Space", uid, t, t))
                return {}
            if role not in ("Owner", "Admin"):
                raise HttpError(403, "Only the team's owners and admins may do this")
            if op == "name":
                self.s.x("UPDATE drive_team SET name = ?, modified = ? WHERE id = ?", (js()["name"], now(), tid))
                return {"metadata": self.team_json(self.s.q("SELECT * FROM drive_team WHERE id = ?", (tid,))[0])}
            self.s.x("DELETE FROM drive_member WHERE team = ?", (tid,))
            self.s.x("DELETE FROM drive_space WHERE team = ?", (tid,))
            self.s.x("DELETE FROM drive_team WHERE id = ?", (tid,))
            return {}
        if cmd == "POST" and p == "/spaces/list":
            tid = js()["teamId"]
            role = self.role(uid, tid)
            rows = self.s.q("SELECT * FROM drive_space WHERE team = ? ORDER BY type DESC, created", (tid,))
            return {"teamSpaces": [{"teamId": r["team"], "spaceId": r["id"], "creator": r["creator"], "type": r["type"],
                                    "name": r["name"], "createdTime": str(r["created"]), "modifiedTime": str(r["modified"]),
                                    "visibility": "Public", "imageUrl": "", "userId": uid, "joinedTime": str(r["created"]),
                                    "role": "Owner" if r["creator"] == uid else ("Admin" if role in ("Owner", "Admin") else "Member")}
                                   for r in rows]}
        if cmd == "POST" and (m := re.fullmatch(r"/spaces/([^/]+)/delete", p)):
            team, _ = self.folder_team_space(uid, m.group(1))
            self.s.x("DELETE FROM drive_space WHERE id = ? AND type = 'Space'", (m.group(1),))
            self.s.x("UPDATE drive_item SET trashed = ? WHERE space = ?", (now(), m.group(1)))
            return {}
        if cmd == "POST" and p == "/list":
            b = js()
            self.folder_team_space(uid, b["folderId"])
            key = "name" if b.get("sortBy") == "Name" else ("created" if b.get("sortBy") == "CreatedTime" else "modified")
            rows = self.s.q("SELECT * FROM drive_item WHERE parent = ? AND trashed IS NULL ORDER BY %s %s, id"
                            % (key, "ASC" if b.get("order") == "Asc" else "DESC"), (b["folderId"],))
            start = int(b.get("lastKey") or 0)
            page = rows[start:start + int(b.get("limit") or 200)]
            return {"items": [self.item_json(r) for r in page],
                    "lastKey": str(start + len(page)) if start + len(page) < len(rows) else None}
        if cmd == "POST" and p == "/folders":
            b = js()
            team, space = self.folder_team_space(uid, b["parentFolderId"])
            t, fid = now(), secrets.token_hex(8)
            self.s.x("INSERT INTO drive_item VALUES (?,?,?,?,?,?,?,?,?,?,?,?)",
                     (fid, "Folder", b["folderName"], b["parentFolderId"], team, space, uid, t, t, None, None, None))
            r = self.item(uid, fid)
            return {"metadata": {**self.item_json(r), "type": "Folder"}}
        if cmd == "POST" and p == "/files":
            team, space = self.folder_team_space(uid, query["parentFolderId"])
            t, fid = now(), secrets.token_hex(8)
            self.s.x("INSERT INTO drive_item VALUES (?,?,?,?,?,?,?,?,?,?,?,?)",
                     (fid, "File", query["name"], query["parentFolderId"], team, space, uid, t, t, body, None, None))
            return self.item_json(self.item(uid, fid))
        if (m := re.fullmatch(r"/files/([^/]+)/content", p)):
            r = self.item(uid, m.group(1))
            if r["quarantined"]:
                raise HttpError(403, "The file is under review")
            if cmd == "POST":
                self.s.x("UPDATE drive_item SET content = ?, modified = ? WHERE id = ?", (body, now(), r["id"]))
                return {}
            self.s.x("INSERT OR REPLACE INTO drive_recent VALUES (?,?,?)", (uid, r["id"], now()))
            return bytes(r["content"] or b"")
        if cmd == "POST" and (m := re.fullmatch(r"/(files|folders)/([^/]+)/name", p)):
            self.item(uid, m.group(2))
            self.s.x("UPDATE drive_item SET name = ?, modified = ? WHERE id = ?", (js()["name"], now(), m.group(2)))
            return {}
        if cmd == "POST" and (m := re.fullmatch(r"/files/([^/]+)/duplicate", p)):
            r = self.item(uid, m.group(1))
            t, fid = now(), secrets.token_hex(8)
            base, dot, ext = r["name"].rpartition(".")
            name = (base + " copy." + ext) if dot else r["name"] + " copy"
            self.s.x("INSERT INTO drive_item VALUES (?,?,?,?,?,?,?,?,?,?,?,?)",
                     (fid, "File", name, r["parent"], r["team"], r["space"], uid, t, t, r["content"], None, None))
            return self.item_json(self.item(uid, fid))
        if cmd == "POST" and p == "/remove":
            folders, files = self.split(js())
            for i in folders + files:
                self.item(uid, i)
                self.s.x("UPDATE drive_item SET trashed = ? WHERE id = ?", (now(), i))
            return {}
        if cmd == "POST" and p == "/move":
            b = js()
            team, space = self.folder_team_space(uid, b["toParentFolderId"])
            current = (b.get("contextualRequirements") or {}).get("currentFolderId")
            folders, files = self.split(b)
            for i in folders + files:
                r = self.item(uid, i)
                if current and r["parent"] != current:
                    raise HttpError(409, "The item is no longer in that folder")
                if i in folders and b["toParentFolderId"] in self.descendants([i]):
                    raise HttpError(400, "A folder can't go into itself")
                for d in self.descendants([i]):
                    self.s.x("UPDATE drive_item SET team = ?, space = ? WHERE id = ?", (team, space, d))
                self.s.x("UPDATE drive_item SET parent = ?, modified = ? WHERE id = ?", (b["toParentFolderId"], now(), i))
            return {}
        if cmd == "GET" and (m := re.fullmatch(r"/folders/([^/]+)/paths", p)):
            parents, cur = [], m.group(1)
            self.folder_team_space(uid, cur)
            while True:
                r = self.s.q("SELECT id, name, parent FROM drive_item WHERE id = ?", (cur,))
                if not r:
                    break
                cur = r[0]["parent"]
                sp = self.s.q("SELECT id, name FROM drive_space WHERE id = ?", (cur,))
                if sp:
                    parents.insert(0, {"folderId": sp[0]["id"], "name": sp[0]["name"]})
                    break
                parent = self.s.q("SELECT id, name FROM drive_item WHERE id = ?", (cur,))
                if parent:
                    parents.insert(0, {"folderId": parent[0]["id"], "name": parent[0]["name"]})
            return {"parents": parents}
        if cmd == "POST" and p == "/trash/list":
            tid = js()["teamId"]
            self.role(uid, tid)
            rows = self.s.q("SELECT * FROM drive_item WHERE team = ? AND trashed IS NOT NULL ORDER BY trashed DESC", (tid,))
            return {"parents": [], "items": [{"metadata": self.item_json(r), "trashedDate": str(r["trashed"])} for r in rows]}
        if cmd == "POST" and p in ("/trash/restore", "/trash/delete"):
            folders, files = self.split(js())
            for i in folders + files:
                r = self.item(uid, i)
                if p.endswith("restore"):
                    self.s.x("UPDATE drive_item SET trashed = NULL WHERE id = ?", (i,))
                elif r["team"] == uid or self.role(uid, r["team"]) in ("Owner", "Admin"):
                    for d in self.descendants([i]):
                        self.s.x("DELETE FROM drive_item WHERE id = ?", (d,))
                else:
                    raise HttpError(403, "Only the team's owners and admins delete for good")
            return {}
        if cmd == "GET" and p == "/recents":
            rows = self.s.q("SELECT i.* FROM drive_recent r JOIN drive_item i ON i.id = r.file "
                            "WHERE r.uid = ? AND i.trashed IS NULL ORDER BY r.opened DESC", (uid,))
            files = [{"fileId": r["id"], "name": r["name"], "parentFolderId": r["parent"], "modifiedTime": str(r["modified"]),
                      "teamId": r["team"], "spaceId": r["space"], **({"quarantineStatus": "Quarantined"} if r["quarantined"] else {})}
                     for r in rows]
            return {"fenbevoId": uid, "files": files, "thirdPartyAccountId": "", "provider": "Fenbevo"}
        if cmd == "POST" and p == "/recents/delete":
            for f in js().get("fileIds") or []:
                self.s.x("DELETE FROM drive_recent WHERE uid = ? AND file = ?", (uid, f))
            return {}
        if cmd == "POST" and p == "/shared/list":
            tid = js()["teamId"]
            rows = self.s.q("SELECT i.*, t.name AS team_name FROM drive_share s JOIN drive_item i ON i.id = s.file "
                            "JOIN drive_team t ON t.id = i.team WHERE s.uid = ? AND (i.team = ? OR ? = ?) AND i.trashed IS NULL",
                            (uid, tid, tid, uid))
            return {"files": [{**{k: v for k, v in self.item_json(r).items() if k not in ("folderId", "quarantineStatus")},
                               "fileId": r["id"], "type": "Map", "teamName": r["team_name"]} for r in rows]}
        if cmd == "POST" and p == "/shared/leave":
            self.s.x("DELETE FROM drive_share WHERE file = ? AND uid = ?", (js().get("fileId", ""), uid))
            return {}
        if cmd == "POST" and p == "/files/report":
            b = js()
            self.item(uid, b["fileId"])
            self.s.x("UPDATE drive_item SET quarantined = ? WHERE id = ?", (",".join(b.get("reasons") or []) or "reported", b["fileId"]))
            return {}
        raise HttpError(404, "Not found")
