#!/usr/bin/env python3
"""Stand-in for the app's backend server (and for the map web services it asks), which can't be
had here. It serves every host the app names, from one JSON data file, on this machine.

    python3 stubs/server.py stubs/data/sample.json [--port 80] [--secret YOUR_SECRET_KEY]

Rules:
- Every request under /public and /open carries _ct, _token and _m = md5(_ct + _token + secret)
  (a missing _token counts as "null", as the app's Java does); a wrong _m is refused.
  /open finds the signed-in user by _token.
- Replies are JSON with "code": 0 on success, else a non-zero code and "msg".
- Users know each other through "contacts" (pairs of accountIds, both ways). Degree 1 is a contact,
  2 is through one contact (name1), 3 through two (name1, name2), 0 no path within three steps.
- "follows" are pairs [a, b]: a applied to b. My relation to a user is "" none, "apply" (I applied),
  "applied" (they applied to me), "friend" once both did.
- friends have both followed; friends2 are at degree 2 or 3; strangers at degree 0; matchmakers are
  contacts in "help people" mode (loginType 2). Users in that mode are in no other recommendation.
- A search filters friends2 or strangers by gender, state, residenceProvince (equal), minAge,
  maxAge, minHeight and maxHeight (bounds), each only when sent.
- Places are searched by names that contain the keyword, nearest first, a page at a time:
  "customPlaces" by the LBS cloud's nearby search, "places" by the place search.
- /upload/{file} serves the files of the data file's folder "upload".
"""
import argparse
import datetime
import hashlib
import json
import math
import os
import secrets
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

PROFILE = ["nick", "avatar", "gender", "birthDay", "height", "state", "income", "house", "car", "work",
           "weight", "degree", "bloodType", "starSign", "nation", "religion", "residenceProvince",
           "nativeProvince", "censusProvince", "introduction"]
NUMBERS = {"height", "income", "weight"}


class Store:
    def __init__(self, path):
        self.path = path
        with open(path, encoding="utf-8") as f:
            data = json.load(f)
        self.users = {u["accountId"]: u for u in data.get("users", [])}
        self.contacts = {a: set() for a in self.users}
        for a, b in data.get("contacts", []):
            self.contacts[a].add(b)
            self.contacts[b].add(a)
        self.follows = {tuple(p) for p in data.get("follows", [])}
        self.places = data.get("places", [])
        self.custom_places = data.get("customPlaces", [])
        self.advice = []

    def by_token(self, token):
        return next((u for u in self.users.values() if token and u.get("token") == token), None)

    def relation(self, me, other):
        mine, theirs = (me, other) in self.follows, (other, me) in self.follows
        return "friend" if mine and theirs else "apply" if mine else "applied" if theirs else ""

    def paths(self, me, other):
        """The degree and the shortest paths (names of the contacts between) from me to other."""
        if other in self.contacts[me]:
            return 1, []
        via = [c for c in self.contacts[me] if other in self.contacts[c]]
        if via:
            return 2, [{"name1": self.users[c]["nick"]} for c in sorted(via)]
        two = [(c, d) for c in sorted(self.contacts[me]) for d in sorted(self.contacts[c])
               if d not in (me, other) and other in self.contacts[d]]
        if two:
            return 3, [{"name1": self.users[c]["nick"], "name2": self.users[d]["nick"]} for c, d in two]
        return 0, []

    def row(self, me, user):
        degree, paths = self.paths(me, user["accountId"])
        row = {k: user.get(k) for k in ("accountId", "nick", "avatar", "userid", "gender", "height", "remark")}
        row.update(degree=degree, paths=paths, pathNum=len(paths), age=age(user),
                   intro=user.get("introduction"))
        return row

    def listing(self, me, kind):
        rows = [self.row(me, u) for a, u in sorted(self.users.items()) if a != me]
        mode = {a: self.users[a].get("loginType", 1) for a in self.users}
        if kind == "friends":
            return [r for r in rows if self.relation(me, r["accountId"]) == "friend"]
        if kind == "matchmakers":
            return [r for r in rows if r["degree"] == 1 and mode[r["accountId"]] == 2]
        wanted = (2, 3) if kind == "friends2" else (0,)
        return [r for r in rows if r["degree"] in wanted and mode[r["accountId"]] == 1]


def age(user):
    try:
        born = datetime.date.fromisoformat(user.get("birthDay") or "")
    except ValueError:
        return 0
    today = datetime.date.today()
    return today.year - born.year - ((today.month, today.day) < (born.month, born.day))


def matches(user_row, user, filters):
    for key in ("gender", "state", "residenceProvince"):
        if key in filters and user.get(key) != filters[key]:
            return False
    for key, value, bound in (("minAge", user_row["age"], 1), ("maxAge", user_row["age"], -1),
                              ("minHeight", user.get("height") or 0, 1),
                              ("maxHeight", user.get("height") or 0, -1)):
        if key in filters and (value - int(filters[key])) * bound < 0:
            return False
    return True


def distance(place, lat, lng):
    dx = (place["longitude"] - lng) * math.cos(math.radians(lat))
    return math.hypot(dx, place["latitude"] - lat)


class Handler(BaseHTTPRequestHandler):
    store = None
    secret = "YOUR_SECRET_KEY"

    def do_GET(self):
        self.handle_request({})

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        self.handle_request(dict(parse_qsl(self.rfile.read(length).decode("utf-8"))))

    def handle_request(self, form):
        url = urlsplit(self.path)
        params = dict(parse_qsl(url.query))
        params.update(form)
        parts = [p for p in url.path.split("/") if p]
        if parts[:1] == ["upload"] and len(parts) == 2:
            return self.send_file(parts[1])
        if url.path in ("/geosearch/v3/nearby", "/place/v2/search"):
            return self.send_json(self.search_places(url.path, params))
        if parts[:1] not in (["public"], ["open"]):
            return self.send_json({"code": 404, "msg": "no such path"}, 404)
        sign = params.get("_ct", "") + params.get("_token", "null") + self.secret
        if params.get("_m") != hashlib.md5(sign.encode("utf-8")).hexdigest():
            return self.send_json({"code": 3, "msg": "签名错误"})
        if parts == ["public", "login"]:
            return self.send_json(self.login(params))
        me = self.store.by_token(params.get("_token"))
        if me is None:
            return self.send_json({"code": 2, "msg": "请先登录"})
        try:
            reply = self.open_api(me, parts[1:], params)
        except (KeyError, ValueError, IndexError):
            reply = {"code": 4, "msg": "参数错误"}
        self.send_json(reply)

    def login(self, params):
        user = next((u for u in self.store.users.values() if u.get("userid") == params.get("userid")), None)
        if user is None:
            return {"code": 1, "msg": "用户不存在"}
        if user.get("password") != params.get("password"):
            return {"code": 1, "msg": "密码错误"}
        user.setdefault("token", secrets.token_hex(16))
        user["loginType"] = int(params.get("loginType", user.get("loginType", 1)))
        return {"code": 0, "accountId": user["accountId"], "userid": user["userid"],
                "avatar": user.get("avatar"), "token": user["token"]}

    def open_api(self, me, parts, params):
        store, my_id = self.store, me["accountId"]
        if parts[:2] == ["user", "view"]:
            other = store.users[int(parts[2])]
            profile = {k: other.get(k) for k in PROFILE + ["accountId", "userid", "loginType"]}
            return {"code": 0, "user": profile, "status": store.relation(my_id, other["accountId"])}
        if parts[:1] == ["friends"] and parts[1] in ("apply", "agree"):
            other = int(parts[2])
            if other not in store.users or other == my_id:
                return {"code": 1, "msg": "用户不存在"}
            if parts[1] == "agree" and store.relation(my_id, other) != "applied":
                return {"code": 1, "msg": "对方没有申请"}
            store.follows.add((my_id, other))
            return {"code": 0}
        if parts == ["user", "save"]:
            for key in PROFILE:
                if key in params:
                    me[key] = int(params[key] or 0) if key in NUMBERS else params[key]
            return {"code": 0}
        if parts[:3] == ["user", "change", "logintype"]:
            me["loginType"] = int(parts[3])
            return {"code": 0}
        if parts[:1] == ["advice"] and parts[1] == "save":
            if not params.get("content"):
                return {"code": 1, "msg": "内容为空"}
            store.advice.append({"accountId": my_id, "content": params["content"]})
            return {"code": 0}
        if parts[:2] == ["friends", "list"]:
            kind, paging = "friends", parts[2:4]
        elif parts[:1] == ["commend"] and parts[1] in ("friends2", "strangers", "matchmakers"):
            kind, paging = parts[1], parts[2:4]
            if paging[:1] == ["search"]:
                paging = parts[3:5]
        else:
            return {"code": 404, "msg": "no such path"}
        rows = store.listing(my_id, kind)
        if parts[2] == "search" and kind != "matchmakers":
            rows = [r for r in rows if matches(r, store.users[r["accountId"]], params)]
        offset, count = int(paging[0]), int(paging[1])
        return {"code": 0, "users": rows[offset:offset + count]}

    def search_places(self, path, params):
        custom = path == "/geosearch/v3/nearby"
        keyword = params.get("q" if custom else "query", "")
        first, second = (float(v) for v in params.get("location", "0,0").split(","))
        lat, lng = (second, first) if custom else (first, second)
        page = int(params.get("page_index" if custom else "page_num", 0))
        size = int(params.get("page_size", 10))
        found = sorted((p for p in (self.store.custom_places if custom else self.store.places)
                        if keyword in p["name"]), key=lambda p: distance(p, lat, lng))
        items = []
        for p in found[page * size:(page + 1) * size]:
            if custom:
                items.append({"title": p["name"], "address": p.get("address", ""),
                              "location": [p["longitude"], p["latitude"]]})
            else:
                items.append({"name": p["name"], "address": p.get("address", ""),
                              "location": {"lat": p["latitude"], "lng": p["longitude"]}})
        return {"status": 0, "total": len(found), "contents" if custom else "results": items}

    def send_file(self, name):
        path = os.path.join(os.path.dirname(os.path.abspath(self.store.path)), "upload", os.path.basename(name))
        if not os.path.isfile(path):
            return self.send_json({"code": 404, "msg": "no such file"}, 404)
        with open(path, "rb") as f:
            body = f.read()
        self.send_body(200, "image/png", body)

    def send_json(self, reply, status=200):
        self.send_body(status, "application/json; charset=utf-8", json.dumps(reply, ensure_ascii=False).encode())

    def send_body(self, status, content_type, body):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, fmt, *args):
        pass


def main():
    parser = argparse.ArgumentParser(description="Stand-in for the app's backend server.")
    parser.add_argument("data")
    parser.add_argument("--port", type=int, default=80)
    parser.add_argument("--secret", default="YOUR_SECRET_KEY")
    args = parser.parse_args()
    Handler.store = Store(args.data)
    Handler.secret = args.secret
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("serving on port %d" % args.port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
