#!/usr/bin/env python3
"""Stand-in for the app-list server, which is not rebuilt: it answers the promoted-app lists and
the device-token calls of the splash screens from app_server.json beside it, on this machine.

    python3 stubs/app_server.py [port]    (8080 by default, the port of S_Globals.str_url)

GET  /<list key><app id>  {"status":true,"privacy_link":...,"ac_link":...,"data":[...]}, else 404
POST /token               form fields app_id and device_token; keeps the token
"""
import json
import os
import sys
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'app_server.json')) as f:
    APPS = json.load(f)
TOKENS = {}


class Handler(BaseHTTPRequestHandler):
    def answer(self, code, body):
        data = json.dumps(body).encode()
        self.send_response(code)
        self.send_header('Content-Type', 'application/json')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        path = urllib.parse.urlparse(self.path).path.lstrip('/')
        for app_id, app in APPS.items():
            for key, apps in app['lists'].items():
                if path == key + app_id:
                    return self.answer(200, {'status': True, 'privacy_link': app['privacy_link'],
                                             'ac_link': app['ac_link'], 'data': apps})
        self.answer(404, {'status': False})

    def do_POST(self):
        length = int(self.headers.get('Content-Length', 0))
        form = urllib.parse.parse_qs(self.rfile.read(length).decode())
        app_id = form.get('app_id', [''])[0]
        token = form.get('device_token', [''])[0]
        if urllib.parse.urlparse(self.path).path != '/token':
            return self.answer(404, {'status': False})
        if app_id not in APPS or not token:
            return self.answer(400, {'status': False})
        TOKENS.setdefault(app_id, set()).add(token)
        self.answer(200, {'status': True})


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    ThreadingHTTPServer(('127.0.0.1', port), Handler).serve_forever()
