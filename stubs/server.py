#!/usr/bin/env python3
"""Stand-in for the app's back end, which cannot be had: a small HTTP server on 127.0.0.1 that
answers the calls the app's own code sends, computing each answer from the request and from
stubs/data.json (read at start; what the app stores is kept in memory only).

    python3 stubs/server.py PORT

The app finds it through the system property app.server (default http://127.0.0.1:8370).
GET /debug/state shows what the server has counted and stored (for tests and a look by hand)."""
import hashlib, html, json, os, random, re, sys, time, uuid, zlib, struct
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlparse, parse_qs

DATA = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json"), encoding="utf-8"))
STATE = {"sessions": {}, "captchas": {}, "feedbacks": [], "reports": {}, "clients": {}, "online": {}, "logins": {}, "plays": {}, "payments": {}}
ROUTES = {}
PER_PAGE = 10
BASE = "http://127.0.0.1:8370"  # this server's own address, set from its port at start


def route(path):
    def add(fn):
        ROUTES[path] = fn
        return fn
    return add


def ok(**fields):
    answer = dict(error=0, error_reason="")
    answer.update(fields)
    return answer


def fail(reason):
    return dict(error=-1, error_reason=reason)


def products():
    p = DATA["products"]
    out = []
    for i in range(1, p["count"] + 1):
        k = (i - 1) % len(p["names"])
        out.append({"id": i, "product_no": "P%04d" % i, "name": "%s %d班" % (p["names"][k], i), "introduce": "适合%d-%d岁，%d节试听" % (3 + i % 4, 6 + i % 4, 1 + i % 3),
                    "get_the_num": 10 * i + 3, "is_hot": 1 if i % 3 == 0 else 0, "url": "/m/products/show",
                    "image_small_url": "images://images/product%d.png" % i, "tags": p["tags"][:i % len(p["tags"])],
                    "category_ids": p["categories"][k], "age": 3 + i % 4})
    return out


PRODUCTS = products()


def session(p):
    return STATE["sessions"].get(p.get("sid", ""))


def paged(items, p, key):
    page = max(int(p.get("page") or 1), 1)
    per = int(p.get("per_page") or PER_PAGE)
    total = max((len(items) + per - 1) // per, 1)
    return ok(**{key: items[(page - 1) * per: page * per], "current_page": page, "total_page": total,
                 "per_page": per, "total_entries": len(items)})


def new_session(user_id):
    sid = uuid.uuid4().hex
    STATE["sessions"][sid] = {"student": {"id": user_id, "name": "", "birthday_at": "", "mobile": ""},
                              "user": {"id": user_id, "nickname": "家长%d" % user_id, "avatar_small_url": "images://images/avatar.png",
                                       "location": "上海"}}
    return sid


@route("/api/devices/activate")
def activate(p):
    return ok(sid=new_session(1000 + len(STATE["sessions"])))


@route("/api/banners")
def banners(p):
    return ok(banners=[{"image_url": b["image_url"], "url": "/m/banners/%d" % b["id"]} for b in DATA["banners"]])


@route("/api/categories")
def categories(p):
    t = int(p.get("type") or 4)
    return ok(categories=[c for c in DATA["categories"] if c["type"] == t])


@route("/api/products")
def product_list(p):
    items = PRODUCTS
    for key in ("category_id", "course_id"):
        if p.get(key):
            items = [x for x in items if int(p[key]) in x["category_ids"]]
    if p.get("is_hot") == "1" or p.get("type") == "1":
        items = [x for x in items if x["is_hot"] == 1]
    m = re.match(r"age_group_range=\((\d+),(\d+)\)", p.get("condition", ""))
    if m:
        items = [x for x in items if int(m.group(1)) <= x["age"] <= int(m.group(2))]
    return paged(items, p, "products")


@route("/api/lessons")
def lessons(p):
    s = session(p)
    if s is None:
        return fail("请先登录")
    items = [dict(PRODUCTS[i - 1], product_id=i, title=PRODUCTS[i - 1]["name"], student_name=s["student"]["name"] or "学生",
                  get_time="2026-12-%02d" % (i % 28 + 1)) for i in DATA["lessons"]]
    return paged(items, p, "products")


@route("/api/classifies")
def classifies(p):
    return ok(classifies=DATA["classifies"])


@route("/api/articles")
def articles(p):
    items = [{"id": c["classify"] * 100 + i, "title": "%s 第%d篇" % (c["name"], i), "content": "%s的文章摘要 %d" % (c["name"], i),
              "url": ("/m/articles/%d" if i != 2 else "https://example.org/articles/%d") % (c["classify"] * 100 + i), "image_small_url": "images://images/article%d.png" % i,
              "updated_at": "2026-12-%02d" % i, "click_num": str(i * c["classify"] % 17)}
             for c in DATA["classifies"] for i in range(1, DATA["articles_per_classify"] + 1)]
    if p.get("hot") == "1":
        items.sort(key=lambda a: -int(a["click_num"]))
    else:
        items = [a for a in items if a["id"] // 100 == int(p.get("classify_id") or 1)]
    return paged(items, p, "articles")


def profile(s):
    return ok(student=s["student"], user=s["user"])


@route("/api/profile")
def get_profile(p):
    s = session(p)
    return profile(s) if s else fail("请先登录")


@route("/api/profile/nickname")
def nickname(p):
    s = session(p)
    if s is None:
        return fail("请先登录")
    if not p.get("name", "").strip():
        return fail("昵称不能为空")
    s["student"]["name"] = p["name"].strip()
    return profile(s)


@route("/api/profile/birthday")
def birthday(p):
    s = session(p)
    if s is None or not re.match(r"\d{4}-\d{2}-\d{2}$", p.get("birthday_at", "")):
        return fail("生日格式不对")
    s["student"]["birthday_at"] = p["birthday_at"]
    return ok()


@route("/api/profile/avatar")
def avatar(p):
    s = session(p)
    data = p.get("avatar", b"")
    if s is None or not data.startswith(b"\xff\xd8"):
        return fail("请上传JPEG图片")
    name = "avatar_%s_%d.jpg" % (p["sid"], len(STATE.setdefault("files", {})) + 1)
    STATE["files"][name] = data
    s["user"]["avatar_small_url"] = "/files/" + name
    return ok(**s["user"])


@route("/api/captcha")
def captcha(p):
    mobile = p.get("mobile", "")
    if not re.match(r"1\d{10}$", mobile):
        return fail("手机号不正确")
    code = "%04d" % random.randint(0, 9999)
    STATE["captchas"][mobile] = code
    sys.stderr.write("stub: captcha for %s is %s\n" % (mobile, code))
    return ok()


@route("/api/profile/bind_phone")
def bind_phone(p):
    s = session(p)
    if s is None:
        return fail("请先登录")
    if STATE["captchas"].get(p.get("mobile")) != p.get("captcha"):
        return fail("验证码错误")
    del STATE["captchas"][p["mobile"]]
    s["student"]["mobile"] = p["mobile"]
    return ok()


@route("/api/feedbacks")
def feedbacks(p):
    if not p.get("content", "").strip():
        return fail("请填写反馈内容")
    STATE["feedbacks"].append({"sid": p.get("sid"), "content": p["content"]})
    return ok()


def version_key(v):
    return [int(x) for x in re.findall(r"\d+", v)]


@route("/api/versions/check")
def check_version(p):
    current = DATA["version"]
    if version_key(p.get("version", "0")) < version_key(current):
        return ok(version=current, file_url="/files/app-%s.apk" % current, description="修复问题，体验更流畅", isshow=1)
    return ok(version=current, file_url="", error_reason="已是最新版本 %s" % current)


@route("/api/push/report")
def push_report(p):
    for mid in [x for x in p.get("ids", "").split(",") if x]:
        counts = STATE["reports"].setdefault(mid, {})
        counts[p.get("status", "")] = counts.get(p.get("status", ""), 0) + 1
    return ok()


@route("/api/push/register")
def push_register(p):
    STATE["clients"][p.get("sid", "")] = {"client_id": p.get("client_id"), "brand": p.get("brand")}
    return ok()


@route("/api/users/online")
def online(p):
    STATE["online"][p.get("sid", "")] = p.get("status")
    return ok()


@route("/api/users/wechat_login")
def wechat_login(p):
    code = p.get("code", "")
    if not code:
        return fail("缺少code")
    user_id = STATE["logins"].setdefault(code, 5000 + len(STATE["logins"]))
    return ok(sid=new_session(user_id), id=user_id)


@route("/api/general")
def general(p):
    return ok(sid=p.get("sid", ""))


@route("/api/products/details")
def details(p):
    key = p.get("product_no") or p.get("product_id") or ""
    x = next((x for x in PRODUCTS if key in ("P%04d" % x["id"], str(x["id"]))), None)
    if x is None:
        return fail("没有这个课程")
    names = [c["name"] for c in DATA["categories"] if c["id"] in x["category_ids"]]
    return ok(details={"id": x["id"], "product_no": "P%04d" % x["id"], "name": x["name"], "url": x["url"],
                       "image_small_url": x["image_small_url"], "get_the_num": x["get_the_num"], "category_ids_text": names,
                       "age_group": "%d-%d岁" % (x["age"], x["age"] + 3), "crowd": "", "teaching_mode": "小班" if x["id"] % 2 else "",
                       "teaching_form": "线下", "equipment": "", "flow_path": "试听-反馈-报名", "introduce": x["introduce"]})


@route("/api/products/script")
def script(p):
    pid = int((p.get("product_no") or "P0")[1:])
    return ok(script={"content": "document.title='%s'" % PRODUCTS[pid - 1]["name"]} if pid % 2 else None)


@route("/api/users/register")
def register(p):
    if STATE["captchas"].get(p.get("mobile")) != p.get("captcha"):
        return fail("验证码错误")
    if not 4 <= len(p.get("password", "")) <= 16:
        return fail("密码长度不对")
    del STATE["captchas"][p["mobile"]]
    user_id = 8000 + len(STATE["sessions"])
    sid = new_session(user_id)
    STATE["sessions"][sid]["student"]["mobile"] = p["mobile"]
    return ok(sid=sid, id=user_id)


@route("/api/ages")
def ages(p):
    return ok(ages=["%d岁" % a for a in range(1, 13)])


@route("/api/students")
def students(p):
    s = session(p)
    if s is None or not p.get("name") or not p.get("age", "").isdigit():
        return fail("请填写学生姓名和年龄")
    s["student"].update(name=p["name"], age=int(p["age"]))
    return interests(p) if p.get("course_id") else ok()


@route("/api/profile/age")
def age(p):
    s = session(p)
    if s is None or not p.get("age", "").isdigit():
        return fail("年龄不对")
    s["student"]["age"] = int(p["age"])
    return ok()


@route("/api/profile/interests")
def interests(p):
    s = session(p)
    ids = [int(i) for i in p.get("course_id", "").split(",") if i.isdigit()]
    names = [c["name"] for c in DATA["categories"] if c["id"] in ids]
    if s is None or not names:
        return fail("请选择感兴趣的课程")
    s["student"].update(interest_course=",".join(map(str, ids)), interest_course_text="".join(n + "," for n in names))
    return ok()


@route("/api/videos")
def videos(p):
    t = int(p.get("type_id") or 1)
    items = [{"id": t * 100 + i, "title": "视频 %d-%d" % (t, i), "description": "第%d个视频" % i,
              "video": "%s/files/video%d.mp4" % (BASE, t * 100 + i), "image_url": "images://images/video%d.png" % i,
              "view_num": STATE["plays"].get(str(t * 100 + i), 0)} for i in range(1, 16)]
    return paged(items, p, "videos")


@route("/api/videos/play")
def play(p):
    STATE["plays"][p.get("video_id", "")] = STATE["plays"].get(p.get("video_id", ""), 0) + 1
    return ok()


@route("/api/payments")
def payment(p):
    """An order's WeChat payment: the pay request's fields, signed as WeChat's APP pay signs them."""
    order = p.get("order_id", "")
    if not order.isdigit():
        return fail("没有这个订单")
    md5 = lambda text: hashlib.md5(text.encode()).hexdigest()
    fields = {"appid": "wx" + md5("stub-merchant")[:16], "partnerid": "19%08d" % 37, "prepayid": "wx" + md5("order" + order)[:28],
              "package": "Sign=WXPay", "noncestr": uuid.uuid4().hex, "timestamp": str(int(time.time()))}
    sign = md5("&".join("%s=%s" % kv for kv in sorted(fields.items())) + "&key=" + md5("stub-key")).upper()
    served = {"appId": fields["appid"], "partnerId": fields["partnerid"], "prepayId": fields["prepayid"], "packageValue": fields["package"],
              "nonceStr": fields["noncestr"], "timeStamp": fields["timestamp"], "sign": sign, "result_url": "/m/payments/%s" % order}
    STATE["payments"][order] = served
    return ok(**served)


@route("/debug/state")
def debug_state(p):
    return {k: v for k, v in STATE.items() if k != "files"}


def png(rgb, w=60, h=40):
    raw = b"".join(b"\0" + bytes(rgb) * w for _ in range(h))
    chunk = lambda t, d: struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xffffffff)
    return b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0)) + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b"")


def page(title, body):
    return ("<!DOCTYPE html><html><head><meta charset='utf-8'><title>%s</title></head><body><h1>%s</h1>%s</body></html>"
            % (html.escape(title), html.escape(title), body)).encode("utf-8")


def web(path, p):
    """HTML pages the app opens: products, banners, articles, payment results, about us, login."""
    sid = "<p>sid: %s</p>" % html.escape(p.get("sid", ""))
    if path == "/m/products/show":
        x = PRODUCTS[int(p.get("product_id", 1)) - 1]
        return page(x["name"], "<p>%s</p>%s" % (html.escape(x["introduce"]), sid))
    m = re.match(r"/m/banners/(\d+)$", path)
    if m:
        return page(DATA["banners"][int(m.group(1)) - 1]["title"], sid)
    m = re.match(r"/m/articles/(\d+)$", path)
    if m:
        return page("文章 %s" % m.group(1), sid)
    m = re.match(r"/m/payments/(\d+)$", path)
    if m:
        return page("订单 %s 支付成功" % m.group(1), sid)
    if path == "/m/users/create_order":
        return page("报名：%s" % PRODUCTS[int(p.get("product_id", 1)) - 1]["name"], sid)
    if path == "/m/users/about_us":
        return page("关于我们", sid)
    if path in ("/m/users/login", "/m/main/user"):
        return page("请先登录", sid)
    return None


class Handler(BaseHTTPRequestHandler):
    def params(self):
        url = urlparse(self.path)
        params = {k: v[-1] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length) if length else b""
        ctype = self.headers.get("Content-Type", "")
        if ctype.startswith("multipart/form-data"):
            boundary = ctype.split("boundary=")[1].encode()
            for part in body.split(b"--" + boundary):
                head, _, content = part.partition(b"\r\n\r\n")
                m = re.search(rb'name="([^"]+)"', head)
                if m:
                    params[m.group(1).decode()] = content[:-2] if content.endswith(b"\r\n") else content
        elif body:
            params.update({k: v[-1] for k, v in parse_qs(body.decode("utf-8"), keep_blank_values=True).items()})
        return url.path, params

    def send(self, data, ctype):
        self.send_response(200)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def handle_call(self):
        path, p = self.params()
        if path in ROUTES:
            self.send(json.dumps(ROUTES[path](p), ensure_ascii=False).encode("utf-8"), "application/json; charset=utf-8")
        elif path.startswith("/images/"):
            self.send(png([(zlib.crc32(path.encode()) >> s) & 255 for s in (0, 8, 16)]), "image/png")
        elif path.startswith("/files/"):
            name = path[len("/files/"):]
            data = STATE.get("files", {}).get(name)
            if data is None and re.match(r"app-[\d.]+\.apk$", name):
                data = ("APK %s\n" % name).encode() * 512
            if data is None and re.match(r"video\d+\.mp4$", name):
                data = struct.pack(">I", 24) + b"ftypmp42\0\0\0\0mp42isom"
            if data is None:
                self.send_error(404)
            else:
                self.send(data, "application/octet-stream")
        else:
            body = web(path, p)
            if body is None:
                self.send_error(404)
            else:
                self.send(body, "text/html; charset=utf-8")

    do_GET = do_POST = handle_call

    def log_message(self, fmt, *args):
        sys.stderr.write("stub: " + fmt % args + "\n")


if __name__ == "__main__":
    BASE = "http://127.0.0.1:%d" % int(sys.argv[1])
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
