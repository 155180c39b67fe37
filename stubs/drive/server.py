#!/usr/bin/env python3
"""Stand-in, for development and tests, of Google Drive's files API (v3) as the app's Drive client
sends it: list (q "name = '...'", fields), multipart upload of a new file, update of one (PATCH, or
POST with X-HTTP-Method-Override), download (alt=media) and delete. Files are kept on disk, each as
its content and a JSON file of its metadata, in the folder given.

    python3 stubs/drive/server.py --dir FOLDER [--port PORT]

It prints the address it serves ("http://127.0.0.1:PORT"); the app's setting gd_root_url points at
that address + "/".
"""
import argparse
import datetime
import gzip
import json
import os
import re
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse


def pick(meta, fields):
    """The metadata the request's fields name, or Drive's default ones."""
    names = [f.strip() for f in fields.split(",")] if fields else ["kind", "id", "name", "mimeType"]
    return {n: meta[n] for n in names if n in meta}


class Handler(BaseHTTPRequestHandler):
    folder = "."

    def log_message(self, *args):
        pass

    def send(self, code, body=b"", kind="application/json"):
        if isinstance(body, dict):
            body = json.dumps(body).encode()
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def path_of(self, file_id, suffix=""):
        return os.path.join(self.folder, re.sub(r"[^A-Za-z0-9]", "", file_id) + suffix)

    def stored(self):
        for name in sorted(os.listdir(self.folder)):
            if name.endswith(".json"):
                with open(os.path.join(self.folder, name)) as f:
                    yield json.load(f)

    def body(self):
        """The request's body, sent whole or in chunks, gzipped or not."""
        if self.headers.get("Transfer-Encoding", "").lower() != "chunked":
            data = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        else:
            data = b""
            while True:
                size = int(self.rfile.readline().split(b";")[0], 16)
                if size == 0:
                    self.rfile.readline()
                    break
                data += self.rfile.read(size)
                self.rfile.readline()
        return gzip.decompress(data) if self.headers.get("Content-Encoding") == "gzip" else data

    def request_parts(self):
        url = urlparse(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        match = re.fullmatch(r"(/upload)?/drive/v3/files(?:/([^/]+))?", url.path)
        return match, query

    def do_GET(self):
        match, query = self.request_parts()
        if not match:
            return self.send(404, {"error": {"code": 404, "message": "Not Found"}})
        file_id = match.group(2)
        if file_id is None:
            name = re.search(r"name\s*=\s*'((?:[^'\\]|\\.)*)'", query.get("q", ""))
            files = [m for m in self.stored() if name is None or m["name"] == name.group(1).replace("\\'", "'")]
            inner = re.fullmatch(r"files\((.*)\)", query.get("fields", "").strip())
            return self.send(200, {"files": [pick(m, inner.group(1) if inner else None) for m in files]})
        if not os.path.exists(self.path_of(file_id, ".json")):
            return self.send(404, {"error": {"code": 404, "message": "File not found: " + file_id}})
        if query.get("alt") == "media":
            with open(self.path_of(file_id), "rb") as f:
                return self.send(200, f.read(), "application/octet-stream")
        with open(self.path_of(file_id, ".json")) as f:
            return self.send(200, pick(json.load(f), query.get("fields")))

    def do_POST(self):
        if self.headers.get("X-HTTP-Method-Override", "").upper() == "PATCH":
            return self.do_PATCH()
        self.save(None)

    def do_PATCH(self):
        match, _ = self.request_parts()
        if not match or match.group(2) is None or not os.path.exists(self.path_of(match.group(2), ".json")):
            return self.send(404, {"error": {"code": 404, "message": "File not found"}})
        self.save(match.group(2))

    def save(self, file_id):
        """Creates (file_id None) or updates a file from a multipart/related body: metadata, then media."""
        match, query = self.request_parts()
        body = self.body()
        boundary = re.search(r'boundary="?([^";]+)"?', self.headers.get("Content-Type", ""))
        if not match or not boundary:
            return self.send(400, {"error": {"code": 400, "message": "Expected a multipart upload"}})
        parts = []
        for chunk in body.split(b"--" + boundary.group(1).encode())[1:-1]:
            parts.append(chunk.split(b"\r\n\r\n", 1)[1][:-2])
        meta = {"kind": "drive#file", "mimeType": "application/octet-stream", "parents": ["root"]}
        if file_id:
            with open(self.path_of(file_id, ".json")) as f:
                meta = json.load(f)
        given = json.loads(parts[0] or b"{}")
        meta.update(given)
        meta["id"] = file_id or uuid.uuid4().hex
        if "modifiedTime" not in given:
            now = datetime.datetime.now(datetime.timezone.utc)
            meta["modifiedTime"] = now.strftime("%Y-%m-%dT%H:%M:%S.") + "%03dZ" % (now.microsecond // 1000)
        if len(parts) > 1:
            with open(self.path_of(meta["id"]), "wb") as f:
                f.write(parts[1])
        with open(self.path_of(meta["id"], ".json"), "w") as f:
            json.dump(meta, f)
        self.send(200, pick(meta, query.get("fields")))

    def do_DELETE(self):
        match, _ = self.request_parts()
        if not match or match.group(2) is None or not os.path.exists(self.path_of(match.group(2), ".json")):
            return self.send(404, {"error": {"code": 404, "message": "File not found"}})
        os.remove(self.path_of(match.group(2), ".json"))
        if os.path.exists(self.path_of(match.group(2))):
            os.remove(self.path_of(match.group(2)))
        self.send(204)


def main():
    parser = argparse.ArgumentParser()
    parser.add_argument("--dir", required=True)
    parser.add_argument("--port", type=int, default=0)
    args = parser.parse_args()
    os.makedirs(args.dir, exist_ok=True)
    Handler.folder = args.dir
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("http://127.0.0.1:%d" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
