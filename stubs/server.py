#!/usr/bin/env python3
"""Stand-in for the app's back end, which cannot be had: a small HTTP server on 127.0.0.1 that
answers the calls the app's own code sends, computing each answer from the request and from
stubs/data.json (kept in memory; nothing is written back).

    python3 stubs/server.py PORT

The app finds it through the system property app.server (default http://127.0.0.1:8370)."""
import json, os, sys, uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlparse, parse_qs

DATA = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json"), encoding="utf-8"))
STATE = {"devices": {}}
ROUTES = {}


def route(path):
    def add(fn):
        ROUTES[path] = fn
        return fn
    return add


def ok(**fields):
    return dict(error=0, error_reason="", **fields)


def fail(reason):
    return dict(error=-1, error_reason=reason)


@route("/api/devices/activate")
def activate(p):
    sid = uuid.uuid4().hex
    STATE["devices"][sid] = {"model": p.get("model", ""), "os_version": p.get("os_version", "")}
    return ok(sid=sid)


class Handler(BaseHTTPRequestHandler):
    def handle_call(self):
        url = urlparse(self.path)
        params = {k: v[-1] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        length = int(self.headers.get("Content-Length") or 0)
        if length:
            body = self.rfile.read(length).decode("utf-8")
            params.update({k: v[-1] for k, v in parse_qs(body, keep_blank_values=True).items()})
        fn = ROUTES.get(url.path)
        if fn is None:
            self.send_error(404)
            return
        answer = fn(params)
        data = answer if isinstance(answer, bytes) else json.dumps(answer, ensure_ascii=False).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "text/html; charset=utf-8" if isinstance(answer, bytes) else "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    do_GET = do_POST = handle_call

    def log_message(self, fmt, *args):
        sys.stderr.write("stub: " + fmt % args + "\n")


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
