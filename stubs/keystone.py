#!/usr/bin/env python3
# Stand-in for the identity service (Keystone v2.0 admin API), not the real thing: an in-memory
# HTTP server (Python 3 standard library only) with users, tenants, roles, grants and tokens.
# Seeded with user admin/admin (id "bootstrap-admin") holding role "admin" in tenant "admin",
# tenant "service" and the XLCloud roles. Nothing is persisted; tokens never expire.
import argparse
import json
import re
import sys
import threading
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

LOCK = threading.Lock()
USERS = {}    # id -> {"id","name","enabled","email","password"}
TENANTS = {}  # id -> {"id","name","enabled","description"}
ROLES = {}    # id -> {"id","name"}
GRANTS = set()  # (tenant_id, user_id, role_id)
TOKENS = {}   # token -> (user_id, tenant_id or None)


def new_id():
    return uuid.uuid4().hex


def by_name(table, name):
    return next((v for v in table.values() if v["name"] == name), None)


def add_tenant(name, tid=None):
    t = by_name(TENANTS, name)
    if t is None:
        t = {"id": tid or new_id(), "name": name, "enabled": True, "description": None}
        TENANTS[t["id"]] = t
    return t


def add_role(name):
    r = by_name(ROLES, name)
    if r is None:
        r = {"id": new_id(), "name": name}
        ROLES[r["id"]] = r
    return r


def public_user(u):
    return {k: u[k] for k in ("id", "name", "enabled", "email")}


def access_body(token):
    uid, tid = TOKENS[token]
    u = USERS[uid]
    roles = [{"name": ROLES[r]["name"]} for (t, x, r) in GRANTS if t == tid and x == uid]
    tok = {"id": token}
    if tid:
        tok["tenant"] = {"id": tid, "name": TENANTS[tid]["name"]}
    return {"access": {"token": tok, "user": {"id": uid, "name": u["name"], "roles": roles}}}


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def log_message(self, fmt, *args):
        sys.stderr.write("keystone-stub %s - %s\n" % (self.address_string(), fmt % args))

    def send(self, code, body=None):
        data = b"" if body is None else json.dumps(body).encode()
        self.send_response(code)
        if body is not None:
            self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def error(self, code, message):
        self.send(code, {"error": {"code": code, "message": message}})

    def body(self):
        n = int(self.headers.get("Content-Length") or 0)
        try:
            data = json.loads(self.rfile.read(n) or b"{}")
            return data if isinstance(data, dict) else {}
        except ValueError:
            return {}

    def do_GET(self): self.handle_any("GET")
    def do_POST(self): self.handle_any("POST")
    def do_PUT(self): self.handle_any("PUT")
    def do_DELETE(self): self.handle_any("DELETE")

    def handle_any(self, method):
        url = urlparse(self.path)
        path, q = url.path.rstrip("/"), parse_qs(url.query)
        body = self.body()
        with LOCK:
            if method == "POST" and path == "/v2.0/tokens":
                return self.sign_in(body)
            if self.headers.get("X-Auth-Token") not in TOKENS:
                return self.error(401, "missing or unknown X-Auth-Token")
            self.route(method, path, q, body)

    def sign_in(self, body):
        auth = body.get("auth") or {}
        cred = auth.get("passwordCredentials") or {}
        u = by_name(USERS, cred.get("username"))
        if u is None or u["password"] != cred.get("password") or not u["enabled"]:
            return self.error(401, "invalid credentials")
        tid = None
        if auth.get("tenantName"):
            t = by_name(TENANTS, auth["tenantName"])
            if t is None:
                return self.error(401, "unknown tenant")
            tid = t["id"]
        token = new_id()
        TOKENS[token] = (u["id"], tid)
        self.send(200, access_body(token))

    def route(self, method, path, q, body):
        m = re.fullmatch(r"/v2\.0/tenants/([^/]+)/users/([^/]+)/roles(?:/OS-KSADM/([^/]+))?", path)
        if m:
            return self.grants(method, *m.groups())
        m = re.fullmatch(r"/v2\.0/(tokens|users|tenants)/([^/]+)", path)
        if m and method == "GET":
            kind, key = m.groups()
            if kind == "tokens":
                return self.send(200, access_body(key)) if key in TOKENS else self.error(404, "no such token")
            if kind == "users":
                u = USERS.get(key)
                return self.send(200, {"user": public_user(u)}) if u else self.error(404, "no such user")
            t = TENANTS.get(key)
            return self.send(200, {"tenant": t}) if t else self.error(404, "no such tenant")
        if m and method == "DELETE" and m.group(1) == "users":
            return self.delete_user(m.group(2))
        if m and method == "DELETE" and m.group(1) == "tenants" and TENANTS.pop(m.group(2), None):
            GRANTS.difference_update({g for g in GRANTS if g[0] == m.group(2)})
            return self.send(204)
        if path in ("/v2.0/users", "/v2.0/tenants") and method in ("GET", "POST"):
            one = "user" if path.endswith("users") else "tenant"
            table = USERS if one == "user" else TENANTS
            show = public_user if one == "user" else dict
            if method == "GET":
                if "name" in q:
                    x = by_name(table, q["name"][0])
                    return self.send(200, {one: show(x)}) if x else self.error(404, "no such " + one)
                return self.send(200, {one + "s": [show(x) for x in table.values()]})
            data = body.get(one) or {}
            if not data.get("name"):
                return self.error(400, one + " name is required")
            if by_name(table, data["name"]):
                return self.error(409, one + " name already taken")
            x = {"id": new_id(), "name": data["name"], "enabled": data.get("enabled", True)}
            if one == "user":
                x.update(email=data.get("email"), password=data.get("password"))
            else:
                x["description"] = data.get("description")
            table[x["id"]] = x
            return self.send(200, {one: show(x)})
        if path == "/v2.0/OS-KSADM/roles" and method == "GET":
            return self.send(200, {"roles": list(ROLES.values())})
        self.error(404, "no such resource: %s %s" % (method, path))

    def delete_user(self, uid):
        if uid not in USERS:
            return self.error(404, "no such user")
        del USERS[uid]
        GRANTS.difference_update({g for g in GRANTS if g[1] == uid})
        for tok in [k for k, v in TOKENS.items() if v[0] == uid]:
            del TOKENS[tok]
        self.send(204)

    def grants(self, method, tid, uid, rid):
        if tid not in TENANTS or uid not in USERS or (rid and rid not in ROLES):
            return self.error(404, "no such tenant, user or role")
        if rid is None and method == "GET":
            return self.send(200, {"roles": [ROLES[r] for (t, u, r) in GRANTS if (t, u) == (tid, uid)]})
        if rid and method == "PUT":
            GRANTS.add((tid, uid, rid))
            return self.send(200, {"role": ROLES[rid]})
        if rid and method == "DELETE":
            if (tid, uid, rid) not in GRANTS:
                return self.error(404, "no such grant")
            GRANTS.discard((tid, uid, rid))
            return self.send(204)
        self.error(404, "no such resource")


def main():
    p = argparse.ArgumentParser(description="In-memory Keystone v2.0 stand-in")
    p.add_argument("--host", default="127.0.0.1")
    p.add_argument("--port", type=int, default=35357)
    p.add_argument("--role", action="append", default=[], help="extra role name (repeatable)")
    p.add_argument("--tenant", action="append", default=[], help="extra tenant name (repeatable)")
    a = p.parse_args()
    admin_tenant = add_tenant("admin")
    add_tenant("service")
    for name in ["admin", "XLCloud:vcAdmin", "XLCloud:vcUser", "XLCloud:folderOwner",
                 "XLCloud:broker", "XLCloud:service"] + a.role:
        add_role(name)
    for name in a.tenant:
        add_tenant(name)
    USERS["bootstrap-admin"] = {"id": "bootstrap-admin", "name": "admin", "enabled": True,
                                "email": None, "password": "admin"}
    GRANTS.add((admin_tenant["id"], "bootstrap-admin", by_name(ROLES, "admin")["id"]))
    server = ThreadingHTTPServer((a.host, a.port), Handler)
    sys.stderr.write("keystone-stub listening on http://%s:%d/v2.0\n" % (a.host, a.port))
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
