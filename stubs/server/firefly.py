"""Stand-in for the cloud drive's server, loaded by server.py.

The endpoints the app's cloud drive calls (remote.FireflyApi, TeamSpaceApi, SessionApi, under
/_firefly/) doing their work on what they are sent, in the same SQLite file as the accounts:

- session: the app's sign-in token (table session of server.py) is exchanged for the drive's own
  token, which every other request carries ("Authorization: Bearer <token>");
- teams: each account has its own team (id = the account's uid, "My Works"); teams are created,
  renamed, deleted (by their owner) and left (by a teammate); their members and settings are web
  pages here (/firefly/...), standing in for the server's web app (they carry no session), where a
  member is added by the e-mail of an account;
- spaces: each team has its own space (id = the team's id); more are created, renamed and deleted;
- files and folders: listed by folder (paged, by type), created, renamed, moved, duplicated,
  uploaded (multipart; a team holds FILES_LIMIT files at most: 402; a name the folder holds gets the
  new content) and downloaded;
- trash: trashed files and folders (with what is in them) are listed by team and folder,
  restored, deleted for good, or all emptied;
- recent files: what a user uploaded, duplicated, renamed or downloaded, newest first;
- shared files: files shared with a user by invitation, and removing oneself from one.
Every SQL statement takes its values as parameters.
"""
import email.parser
import email.policy
import html
import json
import re
import secrets
import time
import urllib.parse

FILES_LIMIT = 200

SCHEMA = """
CREATE TABLE IF NOT EXISTS ff_session (token TEXT PRIMARY KEY, uid TEXT NOT NULL, created INTEGER NOT NULL);
CREATE TABLE IF NOT EXISTS ff_team (
  id TEXT PRIMARY KEY, name TEXT NOT NULL, creator TEXT NOT NULL, created TEXT NOT NULL, modified TEXT NOT NULL);
CREATE TABLE IF NOT EXISTS ff_teammate (
  team_id TEXT NOT NULL, uid TEXT NOT NULL, role TEXT NOT NULL, joined TEXT NOT NULL, PRIMARY KEY (team_id, uid));
CREATE TABLE IF NOT EXISTS ff_space (
  id TEXT PRIMARY KEY, team_id TEXT NOT NULL, name TEXT NOT NULL, creator TEXT NOT NULL, created TEXT NOT NULL,
  modified TEXT NOT NULL, visibility TEXT NOT NULL, category TEXT NOT NULL);
CREATE TABLE IF NOT EXISTS ff_item (
  id TEXT PRIMARY KEY, type TEXT NOT NULL, name TEXT NOT NULL, parent_id TEXT NOT NULL, team_id TEXT NOT NULL,
  space_id TEXT NOT NULL, owner TEXT NOT NULL, size INTEGER NOT NULL, created TEXT NOT NULL, modified TEXT NOT NULL,
  trashed INTEGER NOT NULL, trashed_date TEXT, content BLOB);
CREATE TABLE IF NOT EXISTS ff_recent (uid TEXT NOT NULL, file_id TEXT NOT NULL, at REAL NOT NULL, PRIMARY KEY (uid, file_id));
CREATE TABLE IF NOT EXISTS ff_share (file_id TEXT NOT NULL, uid TEXT NOT NULL, role TEXT NOT NULL, PRIMARY KEY (file_id, uid));
"""


def iso(t=None):
    return time.strftime("%Y-%m-%dT%H:%M:%SZ", time.gmtime(time.time() if t is None else t))


def new_id(prefix):
    return prefix + secrets.token_hex(8)


class Fail(Exception):
    def __init__(self, status, message):
        super().__init__(message)
        self.status, self.message = status, message


class Drive:
    def __init__(self, store):
        self.s = store
        with store.lock:
            store.db.executescript(SCHEMA)
            store.db.commit()

    # --- users and rights
    def user(self, handler):
        auth = handler.headers.get("Authorization", "")
        token = auth[7:] if auth.startswith("Bearer ") else ""
        rows = self.s.q("SELECT uid FROM ff_session WHERE token = ?", (token,)) if token else []
        if not rows:
            raise Fail(401, "unauthorized")
        uid = rows[0]["uid"]
        self.own_team(uid)
        return uid

    def own_team(self, uid):
        if not self.s.q("SELECT 1 FROM ff_team WHERE id = ?", (uid,)):
            self.make_team(uid, uid, "My Works", "preset")

    def make_team(self, team_id, uid, name, category):
        now = iso()
        self.s.x("INSERT INTO ff_team VALUES (?,?,?,?,?)", (team_id, name, uid, now, now))
        self.s.x("INSERT INTO ff_teammate VALUES (?,?,?,?)", (team_id, uid, "owner", now))
        self.s.x("INSERT INTO ff_space VALUES (?,?,?,?,?,?,?,?)", (team_id, team_id, name, uid, now, now, "open", category))

    def role(self, uid, team_id):
        rows = self.s.q("SELECT role FROM ff_teammate WHERE team_id = ? AND uid = ?", (team_id, uid))
        if not rows:
            raise Fail(403, "not_a_teammate")
        return rows[0]["role"]

    def owner(self, uid, team_id):
        if self.role(uid, team_id) != "owner":
            raise Fail(403, "not_the_owner")

    def team(self, team_id):
        rows = self.s.q("SELECT * FROM ff_team WHERE id = ?", (team_id,))
        if not rows:
            raise Fail(404, "team_not_found")
        return rows[0]

    def space(self, space_id):
        rows = self.s.q("SELECT * FROM ff_space WHERE id = ?", (space_id,))
        if not rows:
            raise Fail(404, "space_not_found")
        return rows[0]

    def item(self, item_id):
        rows = self.s.q("SELECT * FROM ff_item WHERE id = ?", (item_id,))
        if not rows:
            raise Fail(404, "not_found")
        return rows[0]

    def folder(self, uid, folder_id):
        """(team_id, space_id) of a folder the user may use: a space's top folder or a folder."""
        rows = self.s.q("SELECT team_id FROM ff_space WHERE id = ?", (folder_id,))
        if rows:
            self.role(uid, rows[0]["team_id"])
            return rows[0]["team_id"], folder_id
        f = self.item(folder_id)
        if f["type"] != "folder":
            raise Fail(404, "parent_folder_not_found")
        self.role(uid, f["team_id"])
        return f["team_id"], f["space_id"]

    def usable(self, uid, item_id):
        it = self.item(item_id)
        self.role(uid, it["team_id"])
        return it

    # --- what the app reads
    @staticmethod
    def metadata(it, child_count=None):
        d = {"name": it["name"], "parentFolderId": it["parent_id"], "createdTime": it["created"],
             "modifiedTime": it["modified"], "fenbevoId": it["owner"], "size": it["size"], "accessMode": "private",
             "type": it["type"], "teamId": it["team_id"], "spaceId": it["space_id"], "accessRole": "editor",
             "teammateRole": "editor", "spaceMemberRole": "editor", "childCount": child_count}
        if it["type"] == "file":
            d.update(fileId=it["id"], folderId=it["parent_id"])
        else:
            d.update(fileId="", folderId=it["id"])
        return d

    def children(self, parent_id, trashed=0):
        return self.s.q("SELECT * FROM ff_item WHERE parent_id = ? AND trashed = ?", (parent_id, trashed))

    def descendants(self, item_id):
        out = [item_id]
        for c in self.s.q("SELECT id FROM ff_item WHERE parent_id = ?", (item_id,)):
            out += self.descendants(c["id"])
        return out

    def with_count(self, it):
        n = len(self.children(it["id"])) if it["type"] == "folder" else None
        return self.metadata(it, n)

    def team_payload(self, row, uid):
        team = self.team(row["team_id"])
        spaces = [self.space_payload(s, uid) for s in
                  self.s.q("SELECT * FROM ff_space WHERE id = ?", (team["id"],))]
        return {"teamId": team["id"], "name": team["name"], "creator": team["creator"], "type": "team",
                "createdTime": team["created"], "modifiedTime": team["modified"], "role": row["role"],
                "imageUrl": "", "joinedTime": row["joined"], "teamSpaces": spaces}

    def team_metadata(self, team):
        return {"teamId": team["id"], "creator": team["creator"], "name": team["name"], "type": "team",
                "createdTime": team["created"], "modifiedTime": team["modified"]}

    @staticmethod
    def space_metadata(s):
        return {"teamId": s["team_id"], "spaceId": s["id"], "creator": s["creator"], "type": "team-space",
                "name": s["name"], "createdTime": s["created"], "modifiedTime": s["modified"],
                "visibility": s["visibility"], "category": s["category"], "imageUrl": ""}

    def space_payload(self, s, uid):
        role = self.s.q("SELECT role, joined FROM ff_teammate WHERE team_id = ? AND uid = ?", (s["team_id"], uid))
        return {"teamId": s["team_id"], "spaceId": s["id"], "userId": uid,
                "joinedTime": role[0]["joined"] if role else s["created"], "spaceMetadata": self.space_metadata(s),
                "type": "space-member", "role": role[0]["role"] if role else "viewer", "starred": False}

    # --- session
    def exchange(self, form):
        rows = self.s.q("SELECT uid FROM session WHERE token = ?", (form.get("token", ""),))
        if not rows:
            raise Fail(401, "invalid_token")
        token = secrets.token_hex(20)
        self.s.x("INSERT INTO ff_session VALUES (?,?,?)", (token, rows[0]["uid"], int(time.time())))
        self.own_team(rows[0]["uid"])
        return {"fwtToken": token}

    # --- teams
    def joined_teams(self, uid):
        rows = self.s.q("SELECT t.team_id, t.role, t.joined FROM ff_teammate t JOIN ff_team m ON m.id = t.team_id "
                        "WHERE t.uid = ? ORDER BY (t.team_id = ?) DESC, m.created", (uid, uid))
        return {"teams": [self.team_payload(r, uid) for r in rows], "isPresetTeamCreated": True}

    def profiles(self, uid):
        teams = [r["team_id"] for r in self.s.q("SELECT team_id FROM ff_teammate WHERE uid = ?", (uid,))]
        expire = iso(time.time() + 30 * 86400)
        return {"profiles": [{"teamId": t, "plan": "team", "status": "trialing", "credits": [], "expiredAt": expire}
                             for t in teams],
                "credits": {t: {"sheetLimit": FILES_LIMIT} for t in teams}}

    def create_team(self, uid, form):
        name = form.get("name", "").strip()
        if not name:
            raise Fail(400, "name_required")
        team_id = new_id("t")
        self.make_team(team_id, uid, name, "normal")
        return {"metadata": self.team_metadata(self.team(team_id))}

    def rename_team(self, uid, team_id, form):
        self.owner(uid, team_id)
        name = form.get("name", "").strip()
        if not name:
            raise Fail(400, "name_required")
        self.s.x("UPDATE ff_team SET name = ?, modified = ? WHERE id = ?", (name, iso(), team_id))
        return {}

    def delete_team(self, uid, team_id):
        self.owner(uid, team_id)
        if team_id == uid:
            raise Fail(403, "own_team")
        for table, column in (("ff_item", "team_id"), ("ff_space", "team_id"), ("ff_teammate", "team_id"),
                              ("ff_team", "id")):
            self.s.x("DELETE FROM %s WHERE %s = ?" % (table, column), (team_id,))
        return {}

    def remove_teammate(self, uid, team_id, body):
        who = str(body.get("userId", ""))
        if who != uid:
            self.owner(uid, team_id)
        elif self.role(uid, team_id) == "owner":
            raise Fail(403, "the_owner_stays")
        self.s.x("DELETE FROM ff_teammate WHERE team_id = ? AND uid = ?", (team_id, who))
        return {}

    # --- spaces
    def spaces(self, uid, team_id):
        self.role(uid, team_id)
        rows = self.s.q("SELECT * FROM ff_space WHERE team_id = ? ORDER BY (id = team_id) DESC, created", (team_id,))
        return {"teamSpaces": [self.space_payload(s, uid) for s in rows]}

    def create_space(self, uid, team_id, form):
        self.role(uid, team_id)
        name = form.get("name", "").strip()
        if not name:
            raise Fail(400, "name_required")
        space_id, now = new_id("s"), iso()
        self.s.x("INSERT INTO ff_space VALUES (?,?,?,?,?,?,?,?)",
                 (space_id, team_id, name, uid, now, now, form.get("visibility", "open").lower(), "normal"))
        return {"metadata": self.space_metadata(self.space(space_id))}

    def rename_space(self, uid, space_id, form):
        s = self.space(space_id)
        self.role(uid, s["team_id"])
        name = form.get("name", "").strip()
        if not name:
            raise Fail(400, "name_required")
        self.s.x("UPDATE ff_space SET name = ?, modified = ? WHERE id = ?", (name, iso(), space_id))
        return {}

    def delete_space(self, uid, space_id):
        s = self.space(space_id)
        self.owner(uid, s["team_id"])
        if space_id == s["team_id"]:
            raise Fail(403, "own_space")
        self.s.x("DELETE FROM ff_item WHERE space_id = ?", (space_id,))
        self.s.x("DELETE FROM ff_space WHERE id = ?", (space_id,))
        return {}

    # --- files and folders
    def list_drive(self, uid, body):
        folder_id = str(body.get("folderId", ""))
        self.folder(uid, folder_id)
        order = {"name": "name", "size": "size"}.get(body.get("sortBy"), "modified")
        rows = self.s.q("SELECT * FROM ff_item WHERE parent_id = ? AND trashed = 0 AND type = ? ORDER BY %s %s, id"
                        % (order, "DESC" if body.get("order") == "desc" else "ASC"),
                        (folder_id, str(body.get("type", "file"))))
        start = int(body.get("lastKey") or 0)
        limit = max(1, int(body.get("limit") or 100))
        page = rows[start:start + limit]
        more = start + limit < len(rows)
        return {"items": [self.with_count(r) for r in page], "lastKey": str(start + limit) if more else None}

    def paths(self, uid, folder_id):
        self.folder(uid, folder_id)
        out = []
        while True:
            rows = self.s.q("SELECT * FROM ff_item WHERE id = ?", (folder_id,))
            if not rows:
                break
            out.insert(0, self.metadata(rows[0]))
            folder_id = rows[0]["parent_id"]
        return {"parents": out}

    def files_in(self, team_id):
        return self.s.q("SELECT COUNT(*) AS n FROM ff_item WHERE team_id = ? AND type = 'file'", (team_id,))[0]["n"]

    def add_item(self, uid, kind, name, parent_id, content=None, size=0):
        team_id, space_id = self.folder(uid, parent_id)
        if kind == "file" and self.files_in(team_id) >= FILES_LIMIT:
            raise Fail(402, "exceed_files_limit")
        item_id, now = new_id("f" if kind == "file" else "d"), iso()
        self.s.x("INSERT INTO ff_item VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)",
                 (item_id, kind, name, parent_id, team_id, space_id, uid, size, now, now, 0, None, content))
        if kind == "file":
            self.touch(uid, item_id)
        return self.item(item_id)

    def touch(self, uid, file_id):
        self.s.x("INSERT OR REPLACE INTO ff_recent VALUES (?,?,?)", (uid, file_id, time.time()))

    def create_folder(self, uid, body):
        name = str(body.get("name", "")).strip()
        if not name:
            raise Fail(400, "name_required")
        return {"metadata": self.metadata(self.add_item(uid, "folder", name, str(body.get("parentId", ""))))}

    def rename(self, uid, item_id, kind, form):
        it = self.usable(uid, item_id)
        name = form.get("name", "").strip()
        if it["type"] != kind or not name:
            raise Fail(400, "bad_request")
        self.s.x("UPDATE ff_item SET name = ?, modified = ? WHERE id = ?", (name, iso(), item_id))
        if kind == "file":
            self.touch(uid, item_id)
        return {}

    @staticmethod
    def ids(body):
        return [str(i) for i in (body.get("folderIds") or []) + (body.get("fileIds") or [])]

    def move(self, uid, body):
        parent_id = str(body.get("parentId") or "")
        team_id, space_id = self.folder(uid, parent_id)
        for item_id in self.ids(body):
            it = self.usable(uid, item_id)
            if parent_id in self.descendants(item_id) or it["team_id"] != team_id:
                raise Fail(400, "cannot_move_there")
            for d in self.descendants(item_id):
                self.s.x("UPDATE ff_item SET space_id = ? WHERE id = ?", (space_id, d))
            self.s.x("UPDATE ff_item SET parent_id = ?, modified = ? WHERE id = ?", (parent_id, iso(), item_id))
        return {}

    def copy(self, uid, it, parent_id, name):
        new = self.add_item(uid, it["type"], name, parent_id, it["content"], it["size"])
        for c in self.children(it["id"]):
            self.copy(uid, c, new["id"], c["name"])
        return new

    def duplicate(self, uid, body):
        for item_id in self.ids(body):
            it = self.usable(uid, item_id)
            self.copy(uid, it, it["parent_id"], it["name"] + " copy")
        return {}

    def upload(self, uid, handler):
        raw = (b"Content-Type: " + handler.headers.get("Content-Type", "").encode("latin-1") + b"\r\n\r\n"
               + handler.body())
        msg = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(raw)
        fields, name, content = {}, None, None
        for part in (msg.iter_parts() if msg.is_multipart() else []):
            data = part.get_payload(decode=True) or b""
            if part.get_filename() is not None:
                name, content = part.get_filename(), data
            else:
                fields[part.get_param("name", header="content-disposition")] = data.decode("utf-8", "replace")
        if content is None:
            raise Fail(400, "file_not_found")
        try:
            team_id, _ = self.folder(uid, fields.get("parentFolderId", ""))
        except Fail:
            raise Fail(404, "parent_folder_not_found")
        if team_id != fields.get("teamId", team_id):
            raise Fail(404, "parent_folder_not_found")
        # A file of that name in the folder gets the new content (a map saved again); else a new file.
        same = self.s.q("SELECT id FROM ff_item WHERE type = 'file' AND trashed = 0 AND parent_id = ? AND name = ?",
                        (fields["parentFolderId"], name))
        if not same:
            return {"metadata": self.metadata(self.add_item(uid, "file", name, fields["parentFolderId"], content,
                                                            len(content)))}
        self.s.x("UPDATE ff_item SET content = ?, size = ?, modified = ? WHERE id = ?",
                 (content, len(content), iso(), same[0]["id"]))
        self.touch(uid, same[0]["id"])
        return {"metadata": self.metadata(self.item(same[0]["id"]))}

    def download(self, uid, file_id):
        it = self.usable(uid, file_id)
        if it["type"] != "file" or it["trashed"]:
            raise Fail(404, "not_found")
        self.touch(uid, file_id)
        return it["content"] or b""

    def owner_profile(self, uid, file_id):
        it = self.usable(uid, file_id)
        rows = self.s.q("SELECT * FROM account WHERE uid = ?", (it["owner"],))
        a = rows[0] if rows else {"fullname": "", "uid": it["owner"], "email": ""}
        return {"profile": {"name": a["fullname"], "user": a["uid"], "primaryEmail": a["email"]}}

    # --- trash
    def trash(self, uid, body):
        for item_id in self.ids(body):
            self.usable(uid, item_id)
            self.s.x("UPDATE ff_item SET trashed = 1, trashed_date = ? WHERE id = ?", (iso(), item_id))
        return {}

    def list_trash(self, uid, team_id, folder_id):
        teams = [team_id] if team_id else [r["team_id"] for r in
                                           self.s.q("SELECT team_id FROM ff_teammate WHERE uid = ?", (uid,))]
        for t in teams:
            self.role(uid, t)
        if not folder_id:
            items = [r for t in teams for r in self.s.q("SELECT * FROM ff_item WHERE team_id = ? AND trashed = 1", (t,))]
            return {"parents": [], "items": [{"metadata": self.with_count(r), "trashedDate": r["trashed_date"]} for r in items]}
        chain, cur = [], self.usable(uid, folder_id)
        while True:
            chain.insert(0, cur)
            if cur["trashed"] or cur["parent_id"] == cur["space_id"]:
                break
            cur = self.item(cur["parent_id"])
        if not chain[0]["trashed"]:
            raise Fail(404, "not_in_trash")
        items = self.s.q("SELECT * FROM ff_item WHERE parent_id = ?", (folder_id,))
        return {"parents": [self.metadata(c) for c in chain],
                "items": [{"metadata": self.with_count(r), "trashedDate": chain[0]["trashed_date"]} for r in items]}

    def restore(self, uid, body):
        for item_id in self.ids(body):
            it = self.usable(uid, item_id)
            rows = self.s.q("SELECT 1 FROM ff_item WHERE id = ? AND trashed = 0", (it["parent_id"],))
            parent = it["parent_id"] if rows or it["parent_id"] == it["space_id"] else it["space_id"]
            self.s.x("UPDATE ff_item SET trashed = 0, trashed_date = NULL, parent_id = ? WHERE id = ?",
                     (parent, item_id))
        return {}

    def remove(self, uid, ids):
        for item_id in ids:
            self.usable(uid, item_id)
            for d in self.descendants(item_id):
                for table, column in (("ff_item", "id"), ("ff_recent", "file_id"), ("ff_share", "file_id")):
                    self.s.x("DELETE FROM %s WHERE %s = ?" % (table, column), (d,))
        return {}

    def empty_trash(self, uid):
        teams = [r["team_id"] for r in self.s.q("SELECT team_id FROM ff_teammate WHERE uid = ?", (uid,))]
        ids = [r["id"] for t in teams for r in self.s.q("SELECT id FROM ff_item WHERE team_id = ? AND trashed = 1", (t,))]
        return self.remove(uid, ids)

    # --- recent and shared
    def live(self, item_id):
        """Whether an item and the folders above it are out of the trash."""
        while True:
            rows = self.s.q("SELECT trashed, parent_id FROM ff_item WHERE id = ?", (item_id,))
            if not rows:
                return True
            if rows[0]["trashed"]:
                return False
            item_id = rows[0]["parent_id"]

    def recent(self, uid, team_id):
        rows = self.s.q("SELECT i.* FROM ff_recent r JOIN ff_item i ON i.id = r.file_id "
                        "WHERE r.uid = ? AND i.team_id = ? ORDER BY r.at DESC", (uid, team_id))
        return {"fenbevoId": uid, "files": [self.metadata(r) for r in rows if self.live(r["id"])],
                "thirdPartyAccountId": "", "provider": "fenbevo-sharing"}

    def delete_recent(self, uid, body):
        ids = [str(i) for i in (body.get("fileIds") or [])] + ([str(body["fileId"])] if body.get("fileId") else [])
        for file_id in ids:
            self.s.x("DELETE FROM ff_recent WHERE uid = ? AND file_id = ?", (uid, file_id))
        return {}

    def invite(self, uid, file_id, body):
        self.usable(uid, file_id)
        for address in body.get("emails") or []:
            for a in self.s.q("SELECT uid FROM account WHERE email = ?", (str(address).strip().lower(),)):
                self.s.x("INSERT OR REPLACE INTO ff_share VALUES (?,?,?)", (file_id, a["uid"], str(body.get("role", "viewer"))))
        return {}

    # A file's invitees (the owner first), and removing one
    def invitees(self, uid, file_id):
        it = self.usable(uid, file_id)

        def profile(a, role):
            return {"role": role, "fenbevoId": a["uid"], "email": a["email"], "name": a["fullname"]}
        owner = self.s.q("SELECT * FROM account WHERE uid = ?", (it["owner"],))
        rows = self.s.q("SELECT a.*, s.role AS share_role FROM ff_share s JOIN account a ON a.uid = s.uid WHERE s.file_id = ?", (file_id,))
        return {"owner": profile(owner[0], "editor") if owner else {"role": "editor", "fenbevoId": it["owner"]},
                "invitees": [profile(r, r["share_role"]) for r in rows]}

    def shared(self, uid):
        rows = self.s.q("SELECT i.*, s.role AS share_role, t.name AS team_name FROM ff_share s "
                        "JOIN ff_item i ON i.id = s.file_id JOIN ff_team t ON t.id = i.team_id WHERE s.uid = ?", (uid,))
        files = []
        for r in rows:
            d = self.metadata(r)
            d.update(fileId=r["id"], accessRole=r["share_role"], inviteRole=r["share_role"], teamName=r["team_name"])
            files.append(d)
        return {"files": files}

    # --- web pages: a team's or space's members and settings
    def page(self, title, body):
        return ("html", "<!doctype html><html><head><meta charset='utf-8'><title>%s</title></head><body><h1>%s</h1>%s"
                        "</body></html>" % (html.escape(title), html.escape(title), body))

    def members_page(self, team_id, form):
        team = self.team(team_id)
        address = form.get("email", "").strip().lower()
        if address:
            for a in self.s.q("SELECT uid FROM account WHERE email = ?", (address,)):
                self.s.x("INSERT OR IGNORE INTO ff_teammate VALUES (?,?,?,?)", (team_id, a["uid"], "editor", iso()))
        rows = self.s.q("SELECT a.email, t.role FROM ff_teammate t JOIN account a ON a.uid = t.uid WHERE t.team_id = ?",
                        (team_id,))
        items = "".join("<li>%s (%s)</li>" % (html.escape(r["email"]), html.escape(r["role"])) for r in rows)
        return self.page("Members of " + team["name"], "<ul>%s</ul><form method='post'><input name='email' "
                                                       "type='email'><button>Add</button></form>" % items)

    def settings_page(self, space):
        return self.page("Settings of " + space["name"], "<p>Visibility: %s</p>" % html.escape(space["visibility"]))


def route(drive, h, cmd, path, query):
    """The answer to a request of the drive, or None when the path is not the drive's."""
    if not (path.startswith("/_firefly/") or path.startswith("/firefly/")):
        return None
    try:
        return answer(drive, h, cmd, path, query)
    except Fail as f:
        return ("raw", f.status, {"message": f.message, "filesLimit": FILES_LIMIT if f.status == 402 else 0},
                "application/json; charset=utf-8")


def answer(drive, h, cmd, path, query):
    base = "http://" + h.headers.get("Host", "127.0.0.1")
    m = None

    def match(method, pattern):
        nonlocal m
        m = re.fullmatch(pattern, path) if cmd == method else None
        return m is not None

    if match("POST", r"/_firefly/session/exchange"):
        return drive.exchange(h.form_body())
    if match("GET", r"/firefly/teams/([^/]+)/members") or match("POST", r"/firefly/teams/([^/]+)/members"):
        return drive.members_page(m.group(1), h.form_body() if cmd == "POST" else {})
    if match("GET", r"/firefly/spaces/([^/]+)/members") or match("POST", r"/firefly/spaces/([^/]+)/members"):
        return drive.members_page(drive.space(m.group(1))["team_id"], h.form_body() if cmd == "POST" else {})
    if match("GET", r"/firefly/spaces/([^/]+)/settings"):
        return drive.settings_page(drive.space(m.group(1)))
    uid = drive.user(h)
    if match("GET", r"/_firefly/session"):
        return {"fenbevoId": uid}
    # teams
    if match("GET", r"/_firefly/teams(/joined)?"):
        return drive.joined_teams(uid)
    if match("GET", r"/_firefly/teams/profiles"):
        return drive.profiles(uid)
    if match("POST", r"/_firefly/teams"):
        return drive.create_team(uid, h.form_body())
    if match("GET", r"/_firefly/teams/([^/]+)"):
        drive.role(uid, m.group(1))
        return {"team": drive.team_metadata(drive.team(m.group(1)))}
    if match("PUT", r"/_firefly/teams/([^/]+)/name"):
        return drive.rename_team(uid, m.group(1), h.form_body())
    if match("DELETE", r"/_firefly/teams/([^/]+)"):
        return drive.delete_team(uid, m.group(1))
    if match("POST", r"/_firefly/teams/([^/]+)/teammates/remove"):
        return drive.remove_teammate(uid, m.group(1), h.json_body())
    if match("GET", r"/_firefly/teams/([^/]+)/(members|settings)-url"):
        drive.role(uid, m.group(1))
        return {"url": "%s/firefly/teams/%s/members" % (base, m.group(1))}
    # spaces
    if match("GET", r"/_firefly/teams/([^/]+)/spaces"):
        return drive.spaces(uid, m.group(1))
    if match("POST", r"/_firefly/teams/([^/]+)/spaces"):
        return drive.create_space(uid, m.group(1), h.form_body())
    if match("GET", r"/_firefly/spaces/([^/]+)"):
        s = drive.space(m.group(1))
        drive.role(uid, s["team_id"])
        return {"spaceMetadata": drive.space_metadata(s)}
    if match("PUT", r"/_firefly/spaces/([^/]+)/name"):
        return drive.rename_space(uid, m.group(1), h.form_body())
    if match("DELETE", r"/_firefly/spaces/([^/]+)"):
        return drive.delete_space(uid, m.group(1))
    if match("GET", r"/_firefly/teams/([^/]+)/spaces/([^/]+)/(members|settings)-url"):
        drive.role(uid, m.group(1))
        return {"url": "%s/firefly/spaces/%s/%s" % (base, urllib.parse.quote(m.group(2)), m.group(3))}
    # files and folders
    if match("POST", r"/_firefly/drive/list"):
        return drive.list_drive(uid, h.json_body())
    if match("GET", r"/_firefly/drive/folders/([^/]+)/paths"):
        return drive.paths(uid, m.group(1))
    if match("POST", r"/_firefly/drive/folders"):
        return drive.create_folder(uid, h.json_body())
    if match("PUT", r"/_firefly/drive/(folder|file)s/([^/]+)/name"):
        return drive.rename(uid, m.group(2), m.group(1), h.form_body())
    if match("GET", r"/_firefly/drive/files/([^/]+)"):
        return {"metadata": drive.metadata(drive.usable(uid, m.group(1)))}
    if match("GET", r"/_firefly/drive/files/([^/]+)/owner"):
        return drive.owner_profile(uid, m.group(1))
    if match("GET", r"/_firefly/drive/files/([^/]+)/content"):
        return ("raw", 200, drive.download(uid, m.group(1)), "application/octet-stream")
    if match("POST", r"/_firefly/drive/files/([^/]+)/invitations(/legacy)?"):
        return drive.invite(uid, m.group(1), h.json_body())
    if match("GET", r"/_firefly/drive/files/([^/]+)/invitees"):
        return drive.invitees(uid, m.group(1))
    if match("POST", r"/_firefly/drive/files/([^/]+)/invitees/remove"):
        drive.usable(uid, m.group(1))
        drive.s.x("DELETE FROM ff_share WHERE file_id = ? AND uid = ?", (m.group(1), str(h.json_body().get("inviteeId", ""))))
        return {}
    if match("POST", r"/_firefly/drive/move"):
        return drive.move(uid, h.json_body())
    if match("POST", r"/_firefly/drive/duplicate"):
        return drive.duplicate(uid, h.json_body())
    if match("POST", r"/_firefly/drive/trash"):
        return drive.trash(uid, h.json_body())
    if match("POST", r"/_firefly/drive/upload"):
        return drive.upload(uid, h)
    # trash
    if match("GET", r"/_firefly/teams/([^/]+)/trash"):
        return drive.list_trash(uid, m.group(1), query.get("folderId", ""))
    if match("GET", r"/_firefly/trash(/root)?"):
        return drive.list_trash(uid, "", query.get("folderId", ""))
    if match("POST", r"/_firefly/trash/restore"):
        return drive.restore(uid, h.json_body())
    if match("POST", r"/_firefly/trash/remove"):
        return drive.remove(uid, drive.ids(h.json_body()))
    if match("DELETE", r"/_firefly/trash"):
        return drive.empty_trash(uid)
    # shared and recent
    if match("GET", r"/_firefly/shared"):
        return drive.shared(uid)
    if match("DELETE", r"/_firefly/shared/([^/]+)/me"):
        drive.s.x("DELETE FROM ff_share WHERE file_id = ? AND uid = ?", (m.group(1), uid))
        return {}
    if match("GET", r"/_firefly/recent"):
        return drive.recent(uid, query.get("folderId", ""))
    if match("POST", r"/_firefly/recent/delete"):
        return drive.delete_recent(uid, h.json_body())
    return None
