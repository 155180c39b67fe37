#!/usr/bin/env python3
"""Stand-in, for development and tests, of the two web services the comic editor looks comics up in.

The Vine API (a comic database the user reaches with a key): /search/, /issues/ and /issue/4000-ID/,
answering in JSON as the editor's callers parse it, over the volumes and issues of data.json. A
wrong or missing key gets 401 with status_code 100. The manga web pages the web look-up reads:
/manga/ID/..., built from the "manga" entries. Covers are solid-colour PNGs.

    python3 stubs/lookup/server.py --key KEY [--port PORT]

It prints the address it serves ("http://127.0.0.1:PORT"); the app's settings point at it:
vine_api_url = that address + "/api", web_lookup_server = that address.
"""
import argparse
import html
import json
import os
import struct
import sys
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

DATA = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json")))


def png(colour):
    """A 4x6 picture of one colour."""
    raw = b"".join(b"\0" + bytes(colour) * 4 for _ in range(6))
    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", 4, 6, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


class Handler(BaseHTTPRequestHandler):
    key = ""

    def log_message(self, *args):
        pass

    def send(self, status, body, kind="application/json"):
        data = body if isinstance(body, bytes) else body.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def base(self):
        return "http://%s/api" % self.headers["Host"]

    def volume(self, v):
        return {"id": v["id"], "name": v["name"], "start_year": v["start_year"], "deck": v["deck"],
                "count_of_issues": len(v["issues"]), "publisher": {"name": v["publisher"]},
                "api_detail_url": "%s/volume/4050-%d/" % (self.base(), v["id"]),
                "image": {"small_url": "http://%s/covers/%d.png" % (self.headers["Host"], v["id"])}}

    def issue(self, v, i, detail):
        out = {"id": i["id"], "name": i["name"], "issue_number": i["issue_number"], "cover_date": i["cover_date"],
               "api_detail_url": "%s/issue/4000-%d/" % (self.base(), i["id"]),
               "volume": {"id": v["id"], "name": v["name"]}}
        if detail:
            out["description"] = i["description"]
            out["concept_credits"] = [{"name": n} for n in i["concepts"]]
            out["character_credits"] = [{"name": n} for n in i["characters"]]
            out["team_credits"] = [{"name": n} for n in i["teams"]]
            out["person_credits"] = [{"name": n, "role": r} for n, r in i["people"]]
        return out

    def answer(self, results):
        count = len(results) if isinstance(results, list) else 1
        self.send(200, json.dumps({"status_code": 1, "error": "OK", "number_of_page_results": count,
                                   "number_of_total_results": count, "results": results}))

    def do_GET(self):
        url = urlparse(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        parts = [p for p in url.path.split("/") if p]
        if parts[:1] == ["covers"]:
            for v in DATA["volumes"]:
                if parts[1] == "%d.png" % v["id"]:
                    return self.send(200, png(v["colour"]), "image/png")
            return self.send(404, "")
        if parts[:1] == ["manga"] and len(parts) > 1:
            return self.manga_page(parts[1])
        if parts[:1] != ["api"] or len(parts) < 2:
            return self.send(404, json.dumps({"status_code": 101, "error": "Object Not Found"}))
        if query.get("api_key") != self.key:
            return self.send(401, json.dumps({"status_code": 100, "error": "Invalid API Key"}))
        volumes = DATA["volumes"]
        if parts[1] == "search":
            words = query.get("query", "").lower().split()
            return self.answer([self.volume(v) for v in volumes if words and all(w in v["name"].lower() for w in words)])
        if parts[1] == "issues":
            wanted = query.get("filter", "")
            chosen = [(v, i) for v in volumes for i in v["issues"]
                      if not wanted.startswith("volume:") or wanted == "volume:%d" % v["id"]]
            return self.answer([self.issue(v, i, False) for v, i in chosen[:int(query.get("limit", 100))]])
        if parts[1] == "issue" and len(parts) > 2:
            for v in volumes:
                for i in v["issues"]:
                    if parts[2] == "4000-%d" % i["id"]:
                        return self.answer(self.issue(v, i, True))
        return self.send(404, json.dumps({"status_code": 101, "error": "Object Not Found"}))

    def manga_page(self, ident):
        for m in DATA["manga"]:
            if ident == str(m["id"]):
                authors = ", ".join('<a href="/people/1/x">%s</a> (%s)' % (html.escape(n), html.escape(r)) for n, r in m["authors"])
                genres = "".join('<a href="/manga/genre/%d/%s" title="%s">%s</a>' % (k, g, g, g) for k, g in enumerate(m["genres"]))
                page = ('<html><head><meta property="og:title" content="%s">\n<meta property="og:description" content="%s">\n'
                        '</head><body><div><span class="dark_text">Authors:</span> %s</div>\n<div>%s</div></body></html>'
                        % (html.escape(m["title"]), m["summary"], authors, genres))
                return self.send(200, page, "text/html; charset=utf-8")
        self.send(404, "<html><body>Not found</body></html>", "text/html")


def main():
    parser = argparse.ArgumentParser()
    parser.add_argument("--key", required=True)
    parser.add_argument("--port", type=int, default=0)
    args = parser.parse_args()
    Handler.key = args.key
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("http://127.0.0.1:%d" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
