#!/usr/bin/env python3
"""Stand-in for the app's own REST server (not in this repository).

A small working replacement for the endpoints the app calls through UserApi, PurchaseApi,
SettingsApi and URLDetailApi: accounts with passwords, sessions, devices, subscription status,
products and prices, coupons (a 100% coupon is a gift card), orders and their status, feedback,
the latest version, and URL details; and the cloud drive's (firefly.py, beside this file); the template catalogues (snowbird.py). State is kept in an SQLite file; every SQL statement takes
its values as parameters.

Start:   python3 stubs/server/server.py [--port 8765] [--db stubs/server/state.db]
Point the app at it with the system property  -Dfenbevo.server=http://127.0.0.1:8765
(or the preference "server_url"); without it the app uses its own hosts.

No payment provider is reachable here: orders stay unpaid until the provider's notification
arrives, which POST /_api/pay-notify stands for (body {"order_hash": ..., "channel": ...}).
"""
import argparse
import base64
import email.parser
import email.policy
import hashlib
import hmac
import html
import io
import json
import os
import re
import secrets
import sqlite3
import sys
import threading
import time
import urllib.parse
import urllib.request
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
import firefly  # noqa: E402 - the cloud drive's endpoints, beside this file
import signin as signin_routes  # noqa: E402 - web sign-in, order fees, gift cards
import bagel_drive  # noqa: E402 - the cloud drive of net.fenbevo.bagel (/drive/v1/)
import snowbird  # noqa: E402 - the template and illustration catalogues (/_snowbird/)

HERE = os.path.dirname(os.path.abspath(__file__))
DAY_MS = 24 * 3600 * 1000
MAX_DEVICES = 3          # devices in use per account; the oldest is kicked beyond this
EMAIL_RE = re.compile(r"^[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\.[A-Za-z]{2,64}$")

SCHEMA = """
CREATE TABLE IF NOT EXISTS account (
  uid TEXT PRIMARY KEY, email TEXT UNIQUE NOT NULL, fullname TEXT NOT NULL, phone TEXT NOT NULL,
  salt TEXT NOT NULL, pwhash TEXT NOT NULL, created INTEGER NOT NULL);
CREATE TABLE IF NOT EXISTS session (
  token TEXT PRIMARY KEY, uid TEXT NOT NULL, created INTEGER NOT NULL);
CREATE TABLE IF NOT EXISTS device (
  uid TEXT NOT NULL, device_id TEXT NOT NULL, name TEXT NOT NULL, type TEXT NOT NULL,
  status TEXT NOT NULL, updated INTEGER NOT NULL, PRIMARY KEY (uid, device_id));
CREATE TABLE IF NOT EXISTS subscription (
  uid TEXT NOT NULL, type TEXT NOT NULL, expire INTEGER NOT NULL, PRIMARY KEY (uid, type));
CREATE TABLE IF NOT EXISTS benq (
  uid TEXT NOT NULL, device_id TEXT NOT NULL, model TEXT NOT NULL, PRIMARY KEY (uid, device_id));
CREATE TABLE IF NOT EXISTS coupon (
  code TEXT PRIMARY KEY, discount INTEGER NOT NULL, fixed_cny TEXT NOT NULL, fixed_usd TEXT NOT NULL,
  versions TEXT NOT NULL, expire INTEGER NOT NULL, uses_left INTEGER NOT NULL);
CREATE TABLE IF NOT EXISTS orders (
  hash TEXT PRIMARY KEY, uid TEXT NOT NULL, version TEXT NOT NULL, months INTEGER NOT NULL,
  currency TEXT NOT NULL, amount TEXT NOT NULL, channel TEXT NOT NULL, coupon TEXT NOT NULL,
  paid INTEGER NOT NULL, created INTEGER NOT NULL);
CREATE TABLE IF NOT EXISTS feedback (
  id INTEGER PRIMARY KEY AUTOINCREMENT, email TEXT, title TEXT, content TEXT, sub_status TEXT,
  log BLOB, created INTEGER NOT NULL);
CREATE TABLE IF NOT EXISTS password_reset (
  token TEXT PRIMARY KEY, uid TEXT NOT NULL, created INTEGER NOT NULL);
"""


def now_ms():
    return int(time.time() * 1000)


def load_json(name):
    with open(os.path.join(HERE, "data", name), encoding="utf-8") as f:
        return json.load(f)


class Store:
    def __init__(self, path):
        self.db = sqlite3.connect(path, check_same_thread=False)
        self.db.row_factory = sqlite3.Row
        self.lock = threading.Lock()
        with self.lock:
            self.db.executescript(SCHEMA)
            for c in load_json("coupons.json"):
                self.db.execute(
                    "INSERT OR IGNORE INTO coupon VALUES (?,?,?,?,?,?,?)",
                    (c["code"], c["discount"], c["fixed"]["cny"], c["fixed"]["usd"],
                     ",".join(c["versions"]), now_ms() + c["days_valid"] * DAY_MS if c["days_valid"] >= 0
                     else now_ms() - DAY_MS, c["uses"]))
            self.db.commit()

    def q(self, sql, args=()):
        with self.lock:
            return self.db.execute(sql, args).fetchall()

    def x(self, sql, args=()):
        with self.lock:
            cur = self.db.execute(sql, args)
            self.db.commit()
            return cur.rowcount


# ---- passwords: the app sends Base64(MD5(password)) to sign in and the plain password to sign up
def client_digest(password):
    return base64.b64encode(hashlib.md5(password.encode("utf-8")).digest()).decode("ascii")


def pw_hash(salt, digest):
    return hashlib.pbkdf2_hmac("sha256", digest.strip().encode("ascii"), bytes.fromhex(salt), 100_000).hex()


class App:
    def __init__(self, store):
        self.s = store
        self.products = load_json("products.json")
        self.bagel_drive = bagel_drive.Drive(store)
        self.latest = load_json("latest.json")

    # --- helpers
    def user_by_token(self, token):
        if not token:
            return None
        rows = self.s.q("SELECT a.* FROM session s JOIN account a ON a.uid = s.uid WHERE s.token = ?", (token,))
        return rows[0] if rows else None

    def product(self, version, months):
        for p in self.products:
            if p["type"] == version and p["time"] == months:
                return p
        return None

    def coupon_check(self, code, version):
        rows = self.s.q("SELECT * FROM coupon WHERE code = ?", (code,))
        if not rows:
            return 404, None
        c = rows[0]
        if c["expire"] < now_ms() or c["uses_left"] == 0:
            return 410, c
        if version not in c["versions"].split(","):
            return 403, c
        return 200, c

    @staticmethod
    def discounted(price, coupon, currency):
        price = float(price)
        if coupon is None:
            return "%.2f" % price
        if coupon["discount"] == 0:
            off = float(coupon["fixed_cny"] if currency == "cny" else coupon["fixed_usd"])
        else:
            off = round(coupon["discount"] * price) / 100.0
        return "%.2f" % max(0.0, price - off)

    def extend_subscription(self, uid, version, months):
        types = ["ios", "zen"] if version == "bundle" else [version]
        for t in types + ([version] if version == "bundle" else []):
            rows = self.s.q("SELECT expire FROM subscription WHERE uid = ? AND type = ?", (uid, t))
            start = max(now_ms(), rows[0]["expire"]) if rows else now_ms()
            self.s.x("INSERT OR REPLACE INTO subscription VALUES (?,?,?)", (uid, t, start + months * 30 * DAY_MS))

    def mark_paid(self, order_hash):
        rows = self.s.q("SELECT * FROM orders WHERE hash = ?", (order_hash,))
        if not rows:
            return False
        o = rows[0]
        if not o["paid"]:
            self.s.x("UPDATE orders SET paid = 1 WHERE hash = ?", (order_hash,))
            if o["coupon"]:
                self.s.x("UPDATE coupon SET uses_left = uses_left - 1 WHERE code = ? AND uses_left > 0", (o["coupon"],))
            self.extend_subscription(o["uid"], o["version"], o["months"])
        return True

    # --- UserApi
    def login(self, form):
        email = form.get("user", "").strip().lower()
        rows = self.s.q("SELECT * FROM account WHERE email = ? OR uid = ?", (email, email))
        if not rows or not hmac.compare_digest(rows[0]["pwhash"], pw_hash(rows[0]["salt"], form.get("pwd", ""))):
            return {"_code": 404, "fullname": "", "user": "", "primary_email": "", "token": "", "uid": ""}
        a = rows[0]
        token = secrets.token_hex(20)
        self.s.x("INSERT INTO session VALUES (?,?,?)", (token, a["uid"], now_ms()))
        return {"_code": 200, "fullname": a["fullname"], "user": a["uid"], "primary_email": a["email"],
                "token": token, "uid": a["uid"]}

    def logout(self, token):
        self.s.x("DELETE FROM session WHERE token = ?", (token,))
        return {"_code": 200}

    def signup(self, body):
        email = str(body.get("email", "")).strip().lower()
        password = str(body.get("password", ""))
        if not EMAIL_RE.match(email) or len(password) < 6 or password != body.get("re_password", password):
            return {"_code": 404}
        if self.s.q("SELECT 1 FROM account WHERE email = ?", (email,)):
            return {"_code": 403}
        salt = secrets.token_hex(16)
        uid = "u" + secrets.token_hex(6)
        self.s.x("INSERT INTO account VALUES (?,?,?,?,?,?,?)",
                 (uid, email, email.split("@")[0], str(body.get("phone", "")), salt,
                  pw_hash(salt, client_digest(password)), now_ms()))
        return {"_code": 200}

    def activate(self, user, body):
        if user is None:
            return {"_code": 401}
        device_id = str(body.get("device_id", ""))
        if not device_id:
            return {"_code": 404}
        self.s.x("INSERT OR REPLACE INTO device VALUES (?,?,?,?,?,?)",
                 (user["uid"], device_id, str(body.get("device_name", "")), str(body.get("device_type", "android")),
                  "using", now_ms()))
        using = self.s.q("SELECT device_id FROM device WHERE uid = ? AND status = 'using' ORDER BY updated DESC",
                         (user["uid"],))
        for old in using[MAX_DEVICES:]:
            self.s.x("UPDATE device SET status = 'kicked' WHERE uid = ? AND device_id = ?", (user["uid"], old["device_id"]))
        return {"_code": 200}

    def devices(self, user, os_name):
        if user is None:
            return {"_code": 401, "devices": []}
        rows = self.s.q("SELECT device_id, status FROM device WHERE uid = ? AND type = ?", (user["uid"], os_name))
        return {"_code": 200, "devices": [{"deviceId": r["device_id"], "status": r["status"]} for r in rows]}

    def sub_status(self, user):
        if user is None:
            return {"_code": 401}
        out = {"_code": 200}
        for key, t in (("ios", "ios"), ("bundle", "bundle")):
            rows = self.s.q("SELECT expire FROM subscription WHERE uid = ? AND type = ?", (user["uid"], t))
            expire = rows[0]["expire"] if rows else 0
            out[key] = {"status": "sub" if expire > now_ms() else "trial", "expireTime": expire}
        return out

    def benq_status(self, user, device_id):
        if user is None:
            return {"_code": 401}
        return {"_code": 200 if self.s.q("SELECT 1 FROM benq WHERE uid = ? AND device_id = ?", (user["uid"], device_id)) else 404}

    def benq_bind(self, user, body):
        if user is None:
            return {"_code": 401}
        device_id = str(body.get("benq_device_id", ""))
        if not device_id:
            return {"_code": 404}
        self.s.x("INSERT OR REPLACE INTO benq VALUES (?,?,?)", (user["uid"], device_id, str(body.get("model", ""))))
        return {"_code": 200}

    # --- PurchaseApi
    def prices(self):
        return {"_code": 200, "products": [
            {"price": {"us": p["us"], "cn": p["cn"]}, "time": p["time"], "type": p["type"],
             "subscriptionId": p["subscriptionId"]} for p in self.products]}

    def coupon(self, code, version):
        status, c = self.coupon_check(code, version)
        if status != 200:
            return {"_code": status, "discount": 0, "fixed_discount": "{}"}
        return {"_code": 200, "discount": c["discount"],
                "fixed_discount": json.dumps({"cny": float(c["fixed_cny"]), "usd": float(c["fixed_usd"])})}

    def create_order(self, user, body):
        fail = {"order_hash": "", "charge": {"wx_app": {}, "alipay_app": ""}}
        if user is None:
            return dict(fail, _code=401, msg="Please sign in again.")
        version = str(body.get("version", ""))
        months = int(body.get("extend") or body.get("autorenew") or 0)
        currency = str(body.get("currency", "usd"))
        p = self.product(version, months)
        if p is None:
            return dict(fail, _code=404, msg="No such product.")
        coupon = None
        code = str(body.get("coupon", ""))
        if code:
            status, coupon = self.coupon_check(code, version)
            if status != 200:
                return dict(fail, _code=status, msg="The coupon can't be used.")
        expected = self.discounted(p["cn"] if currency == "cny" else p["us"], coupon, currency)
        if "%.2f" % float(body.get("amount", "-1")) != expected:
            return dict(fail, _code=400, msg="The price has changed, please try again.")
        order_hash = secrets.token_hex(16)
        channel = str(body.get("channel", ""))
        self.s.x("INSERT INTO orders VALUES (?,?,?,?,?,?,?,?,?,?)",
                 (order_hash, user["uid"], version, months, currency, expected, channel, code, 0, now_ms()))
        if float(expected) == 0.0:
            self.mark_paid(order_hash)       # a gift card pays the whole order
        # What the payment providers' SDKs would be handed; nothing here can pay it.
        wx = {"appid": "wx_stand_in", "partnerid": "stand-in", "prepayid": order_hash, "package": "Sign=WXPay",
              "noncestr": secrets.token_hex(8), "timestamp": str(int(time.time())), "sign": "stand-in"}
        ali = urllib.parse.urlencode({"out_trade_no": order_hash, "total_amount": expected, "subject": version})
        return {"_code": 200, "order_hash": order_hash, "charge": {"wx_app": wx, "alipay_app": ali}, "msg": ""}

    def order_status(self, order_hash):
        rows = self.s.q("SELECT paid FROM orders WHERE hash = ?", (order_hash,))
        if not rows:
            return {"_code": 404, "order": {"status": -1}, "msg": "No such order."}
        return {"_code": 200, "order": {"status": 0 if rows[0]["paid"] else 1}, "msg": "" if rows[0]["paid"] else "Not paid."}

    def verify_google(self, user, body):
        if user is None:
            return {"_code": 401, "order": {"status": -1}, "msg": "Please sign in again."}
        return {"_code": 402, "order": {"status": 1},
                "msg": "Google Play purchases can't be verified by this server: not paid."}

    # --- SettingsApi
    def feedback(self, fields, log):
        self.s.x("INSERT INTO feedback (email, title, content, sub_status, log, created) VALUES (?,?,?,?,?,?)",
                 (fields.get("email", ""), fields.get("title", ""), fields.get("content", ""),
                  fields.get("sub_status", ""), log, now_ms()))
        return {"_code": 200}

    # --- URLDetailApi
    def url_detail(self, url):
        empty = {"id": url, "title": None, "isVideoUrl": False, "thumbnail": None, "thumbnails": [],
                 "embedUrl": None, "preview": None}
        if not re.match(r"^https?://", url or ""):
            return {"code": 404, "_code": 404, "message": "Not a web address.", "data": empty}
        try:
            req = urllib.request.Request(url, headers={"User-Agent": "Mozilla/5.0"})
            with urllib.request.urlopen(req, timeout=8) as r:
                page = r.read(512 * 1024).decode(r.headers.get_content_charset() or "utf-8", "replace")
        except Exception as e:  # noqa: BLE001 - any failure means no details
            return {"code": 404, "_code": 404, "message": str(e), "data": empty}

        def meta(name):
            m = re.search(r'<meta[^>]+(?:property|name)=["\']%s["\'][^>]+content=["\']([^"\']*)' % re.escape(name), page, re.I)
            return html.unescape(m.group(1)) if m else None
        t = re.search(r"<title[^>]*>(.*?)</title>", page, re.I | re.S)
        title = html.unescape(t.group(1).strip()) if t else meta("og:title")
        image = meta("og:image")
        video = meta("og:video") or meta("og:video:url")
        data = dict(empty, title=title, thumbnail=image, isVideoUrl=video is not None, embedUrl=video,
                    thumbnails=[{"width": 0, "height": 0, "link": image, "linkWithPlayButton": None}] if image else [],
                    preview={"title": meta("og:title") or title})
        return {"code": 200, "_code": 200, "message": "", "data": data}

    # --- pages the app opens in a browser or web view
    def page(self, title, body):
        return ("<!doctype html><html><head><meta charset='utf-8'><meta name='viewport' "
                "content='width=device-width'><title>%s</title></head><body><h1>%s</h1>%s</body></html>"
                % (html.escape(title), html.escape(title), body))

    def forgot_password(self, form):
        email = form.get("email", "").strip().lower()
        if email:
            rows = self.s.q("SELECT uid FROM account WHERE email = ?", (email,))
            if rows:
                token = secrets.token_hex(16)
                self.s.x("INSERT INTO password_reset VALUES (?,?,?)", (token, rows[0]["uid"], now_ms()))
                print("password reset for %s: /resetpassword/?token=%s" % (email, token), flush=True)
            return self.page("Check your email", "<p>If an account uses this address, a link to reset its password was sent.</p>")
        return self.page("Forgot password", "<form method='post'><input name='email' type='email' placeholder='Email'>"
                                             "<button>Send</button></form>")

    def reset_password(self, form):
        token = form.get("token", "")
        rows = self.s.q("SELECT uid FROM password_reset WHERE token = ? AND created > ?", (token, now_ms() - DAY_MS))
        if not rows:
            return self.page("Reset password", "<p>This link is no longer valid.</p>")
        password = form.get("password", "")
        if len(password) < 6:
            return self.page("Reset password", "<form method='post'><input type='hidden' name='token' value='%s'>"
                                               "<input name='password' type='password'><button>Save</button></form>"
                             % html.escape(token))
        salt = secrets.token_hex(16)
        self.s.x("UPDATE account SET salt = ?, pwhash = ? WHERE uid = ?", (salt, pw_hash(salt, client_digest(password)), rows[0]["uid"]))
        self.s.x("DELETE FROM password_reset WHERE token = ?", (token,))
        self.s.x("DELETE FROM session WHERE uid = ?", (rows[0]["uid"],))
        return self.page("Reset password", "<p>Your password was changed.</p>")


def make_handler(app):
    drive = firefly.Drive(app.s)

    class Handler(BaseHTTPRequestHandler):
        protocol_version = "HTTP/1.1"

        def log_message(self, fmt, *args):
            sys.stderr.write("%s %s\n" % (self.command, fmt % args))

        def send(self, status, payload, ctype="application/json; charset=utf-8"):
            data = payload if isinstance(payload, bytes) else (
                payload.encode("utf-8") if isinstance(payload, str) else json.dumps(payload).encode("utf-8"))
            self.send_response(status)
            self.send_header("Content-Type", ctype)
            self.send_header("Content-Length", str(len(data)))
            self.end_headers()
            self.wfile.write(data)

        def body(self):
            if "chunked" in (self.headers.get("Transfer-Encoding") or "").lower():
                data = b""
                while True:
                    size = int(self.rfile.readline().split(b";")[0].strip() or b"0", 16)
                    if not size:
                        while self.rfile.readline() not in (b"\r\n", b"\n", b""):
                            pass
                        return data
                    data += self.rfile.read(size)
                    self.rfile.readline()
            n = int(self.headers.get("Content-Length") or 0)
            return self.rfile.read(n) if n else b""

        def json_body(self):
            try:
                return json.loads(self.body() or b"{}")
            except ValueError:
                return {}

        def form_body(self):
            return {k: v[0] for k, v in urllib.parse.parse_qs(self.body().decode("utf-8"), keep_blank_values=True).items()}

        def route(self):
            u = urllib.parse.urlparse(self.path)
            path = u.path
            query = {k: v[0] for k, v in urllib.parse.parse_qs(u.query).items()}
            if (answer := firefly.route(drive, self, self.command, path, query)) is not None:
                return answer
            # The template and illustration catalogues.
            if (answer := snowbird.route(self, self.command, path)) is not None:
                return answer
            # bagel's cloud drive answers with its own statuses; a file's content is raw bytes.
            if path.startswith("/drive/v1/"):
                try:
                    result = app.bagel_drive.handle(self.command, path, query, self.headers, self.body())
                except bagel_drive.HttpError as e:
                    return ("raw", e.status, {"msg": str(e)}, "application/json; charset=utf-8")
                return ("raw", 200, result, "application/octet-stream" if isinstance(result, bytes) else "application/json; charset=utf-8")
            user = app.user_by_token(self.headers.get("AuthToken"))
            m, cmd = None, self.command
            if cmd == "POST" and path == "/_res/token/user":
                return app.login(self.form_body())
            if cmd == "DELETE" and (m := re.fullmatch(r"/_res/token/([^/]+)/([^/]+)", path)):
                return app.logout(urllib.parse.unquote(m.group(2)))
            if cmd == "POST" and path in ("/_res/user", "/_res/user/signup"):
                return app.signup(self.json_body())
            if cmd == "POST" and path == "/_res/devices":
                return app.activate(user, self.json_body())
            if cmd == "GET" and path == "/_res/devices":
                return app.devices(user, query.get("os", "android"))
            if cmd == "GET" and path == "/_res/user_sub_status":
                return app.sub_status(user)
            if cmd == "GET" and path == "/_api/bind_benq/":
                return app.benq_status(user, query.get("benq_device_id", ""))
            if cmd == "POST" and path == "/_api/bind_benq/":
                return app.benq_bind(user, self.json_body())
            if cmd == "GET" and path == "/_res/get-android-app-price":
                return app.prices()
            if cmd == "GET" and (m := re.fullmatch(r"/_res/coupon/([^/]+)", path)):
                return app.coupon(urllib.parse.unquote(m.group(1)), query.get("version", ""))
            if cmd == "POST" and path == "/_api/order":
                return app.create_order(user, self.json_body())
            if cmd == "GET" and (m := re.fullmatch(r"/_api/order/([0-9a-f]+)", path)):
                return app.order_status(m.group(1))
            if cmd == "POST" and path == "/_api/googleplay/verify":
                return app.verify_google(user, self.json_body())
            if cmd == "POST" and path == "/_api/pay-notify":
                b = self.json_body()
                return {"_code": 200 if app.mark_paid(str(b.get("order_hash", ""))) else 404}
            if cmd == "POST" and path == "/_api/doughnut-feedback":
                fields, log = {}, None
                raw = b"Content-Type: " + self.headers.get("Content-Type", "").encode("latin-1") + b"\r\n\r\n" + self.body()
                msg = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(raw)
                for part in (msg.iter_parts() if msg.is_multipart() else []):
                    name = part.get_param("name", header="content-disposition")
                    data = part.get_payload(decode=True) or b""
                    if name == "log" and part.get_filename() is not None:
                        log = data
                    elif name:
                        fields[name] = data.decode(part.get_content_charset() or "utf-8", "replace")
                return app.feedback(fields, log)
            if cmd == "GET" and path == "/fenbevo/update/latest-donut.json":
                return app.latest
            if cmd == "GET" and path == "/_res/url/detail":
                return app.url_detail(query.get("url", ""))
            if path.rstrip("/") == "/forgotpassword":
                return ("html", app.forgot_password(self.form_body() if cmd == "POST" else {}))
            if path.rstrip("/") == "/resetpassword":
                return ("html", app.reset_password(self.form_body() if cmd == "POST" else query))
            if cmd == "GET" and path.rstrip("/") in ("/terms", "/privacy", "/privacy/android"):
                name = "Terms of service" if "terms" in path else "Privacy policy"
                return ("html", app.page(name, "<p>%s of the stand-in server.</p>" % name))
            return signin_routes.route(app, self, cmd, path, query, user,
                                       lambda a, pw: hmac.compare_digest(a["pwhash"], pw_hash(a["salt"], client_digest(pw))))

        def handle_any(self):
            try:
                result = self.route()
            except Exception as e:  # noqa: BLE001 - report, keep serving
                self.send(500, {"_code": 500, "msg": str(e)})
                return
            if result is None:
                self.send(404, {"_code": 404, "msg": "Not found"})
            elif isinstance(result, tuple) and result[0] == "raw":
                self.send(result[1], result[2], result[3])
            elif isinstance(result, tuple):
                self.send(200, result[1], "text/html; charset=utf-8")
            else:
                self.send(200, result)

        do_GET = do_POST = do_DELETE = do_PUT = handle_any

    return Handler


def main():
    ap = argparse.ArgumentParser(description=__doc__.split("\n")[0])
    ap.add_argument("--host", default="127.0.0.1")
    ap.add_argument("--port", type=int, default=8765)
    ap.add_argument("--db", default=os.path.join(HERE, "state.db"))
    ap.add_argument("--latest", help="a JSON file to answer the latest version with instead of data/latest.json")
    ap.add_argument("--files-limit", type=int, default=firefly.FILES_LIMIT, help="the files a cloud drive team holds at most")
    a = ap.parse_args()
    firefly.FILES_LIMIT = a.files_limit
    app = App(Store(a.db))
    signin_routes.init(app)
    if a.latest:
        with open(a.latest, encoding="utf-8") as f:
            app.latest = json.load(f)
    server = ThreadingHTTPServer((a.host, a.port), make_handler(app))
    print("REST stand-in on http://%s:%d (state in %s)" % (a.host, a.port, a.db), flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
