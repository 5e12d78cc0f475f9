"""The endpoints of the newer sign-in, purchase and gift-card screens (loaded by server.py).

- the web sign-in page  GET/POST /in-app/signin : an email/password form; a good pair opens a session
  and the page hands it to the app through its "parent" bridge ({"event": "signin_success", ...});
  the page also offers the third-party ways ("weixin_signin", "google_signin") and shows
  {"event": "signin_failed"} messages that the app posts to it;
- the web sign-in's token      GET /_res/token/user (header AuthToken): the account of a session;
- order fees                   GET /_api/order/fees (AuthToken, the order form as query): its amount;
- gift cards (data/giftcards.json): GET /_res/redeem/{code} tells what a card gives,
  POST /_api/redeem/{code} (AuthToken) redeems it once: the account's subscription is extended.
"""
import html
import json
import os
import secrets
import time

HERE = os.path.dirname(os.path.abspath(__file__))

SCHEMA = """
CREATE TABLE IF NOT EXISTS gift_card (
  code TEXT PRIMARY KEY, version TEXT NOT NULL, months INTEGER NOT NULL, description TEXT NOT NULL,
  redeemed_by TEXT, redeemed INTEGER);
"""


def init(app):
    with app.s.lock:
        app.s.db.executescript(SCHEMA)
        with open(os.path.join(HERE, "data", "giftcards.json"), encoding="utf-8") as f:
            for c in json.load(f):
                app.s.db.execute("INSERT OR IGNORE INTO gift_card (code, version, months, description) VALUES (?,?,?,?)",
                                 (c["code"], c["version"], c["months"], c["desc"]))
        app.s.db.commit()


def account(u, token):
    return {"_code": 200, "fullname": u["fullname"], "user": u["uid"], "primary_email": u["email"],
            "token": token, "uid": u["uid"]}


def signin_page(app, form, verify):
    """The sign-in form; a good email and password open a session that the page hands to the app."""
    script = ("<script>function send(m){parent.postMessage(JSON.stringify(m),'')}"
              "window.addEventListener('message',function(e){var m=e.data;if(m&&m.event==='signin_failed')"
              "document.getElementById('note').textContent='Sign-in failed, please try again.'});</script>")
    ways = ("<p id='note'></p><button onclick=\"send({event:'weixin_signin'})\">WeChat</button>"
            "<button onclick=\"send({event:'google_signin'})\">Google</button>")
    form_html = ("<form method='post'><input name='email' type='email' placeholder='Email'>"
                 "<input name='password' type='password' placeholder='Password'><button>Sign in</button></form>")
    email = form.get("email", "").strip().lower()
    if not email:
        return app.page("Sign in", form_html + ways + script)
    rows = app.s.q("SELECT * FROM account WHERE email = ?", (email,))
    if not rows or not verify(rows[0], form.get("password", "")):
        return app.page("Sign in", "<p>Wrong email or password.</p>" + form_html + ways + script)
    a = rows[0]
    token = secrets.token_hex(20)
    app.s.x("INSERT INTO session VALUES (?,?,?)", (token, a["uid"], int(time.time() * 1000)))
    payload = {"event": "signin_success", "data": {"token": token, "user": a["uid"], "fullname": a["fullname"],
                                                   "primary_email": a["email"]}}
    return app.page("Signed in", "<p>Signed in as %s.</p>%s<script>send(%s)</script>"
                    % (html.escape(a["email"]), script, json.dumps(payload)))


def order_fees(app, user, query):
    if user is None:
        return {"_code": 401, "order": {"amount": 0}, "msg": "Please sign in again."}
    version = query.get("version", "")
    months = int(query.get("extend") or 0) or int(query.get("autorenew") or 0)
    p = app.product(version, months)
    if p is None:
        return {"_code": 404, "order": {"amount": 0}, "msg": "No such product."}
    currency = query.get("currency", "usd")
    coupon = None
    if query.get("coupon"):
        status, coupon = app.coupon_check(query["coupon"], version)
        if status != 200:
            return {"_code": status, "order": {"amount": 0}, "msg": "The coupon can't be used."}
    amount = app.discounted(p["cn"] if currency == "cny" else p["us"], coupon, currency)
    return {"_code": 200, "order": {"amount": float(amount)}, "msg": ""}


def gift_card(app, code):
    rows = app.s.q("SELECT * FROM gift_card WHERE code = ? AND redeemed IS NULL", (code,))
    return rows[0] if rows else None


def route(app, handler, cmd, path, query, user, verify):
    if path.rstrip("/") == "/in-app/signin":
        return ("html", signin_page(app, handler.form_body() if cmd == "POST" else {}, verify))
    if cmd == "GET" and path == "/_res/token/user":
        return account(user, handler.headers.get("AuthToken")) if user is not None else {"_code": 401, "fullname": "", "user": "", "primary_email": "",
                                                       "token": "", "uid": ""}
    if cmd == "GET" and path == "/_api/order/fees":
        return order_fees(app, user, query)
    if cmd == "GET" and path.startswith("/_res/redeem/"):
        card = gift_card(app, path[len("/_res/redeem/"):])
        if card is None:
            return {"_code": 404, "code": "", "day": 0, "month": 0, "desc": "", "license_type": ""}
        return {"_code": 200, "code": card["code"], "day": 0, "month": card["months"], "desc": card["description"],
                "license_type": card["version"]}
    if cmd == "POST" and path.startswith("/_api/redeem/"):
        if user is None:
            return {"_code": 401}
        card = gift_card(app, path[len("/_api/redeem/"):])
        if card is None:
            return {"_code": 404}
        app.s.x("UPDATE gift_card SET redeemed_by = ?, redeemed = ? WHERE code = ?",
                (user["uid"], int(time.time() * 1000), card["code"]))
        app.extend_subscription(user["uid"], card["version"], card["months"])
        return {"_code": 200}
    return None
