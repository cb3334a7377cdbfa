"""Stand-in for the app's backend server and for Aliyun OSS.

The real server (ServiceImpl's URL) can't be reached, so this small working replacement serves the
paths the app calls under /app/, plus the files the app downloads under /files/. State is kept in
memory, no canned answers: accounts are provisioned by the back office (accounts.json beside this file,
or POST /backoffice/accounts; orders with a status: POST /backoffice/orders), activation checks the SMS code (printed on the console and kept) and sets
the password, login checks it and issues a token, and every later call checks that token. Order lists,
counts and details come from the stored orders; the back office's audit (POST /backoffice/audit) moves
an order to completed, rejected (with reasons and advice) or revoked.
OSS: auth/sts hands out temporary credentials with this server as the endpoint; the multipart upload of
the OSS SDK (initiate, upload part, list parts, complete) is served under /<bucket>/<key>, signed with
those credentials; order/submit takes an uploaded video and moves the order to audit.
Remote recording: the invitation SMS (printed and kept), a room per order session (room-info, join, heartbeat,
leave, record begin/finish) and the order's PDF documents (upload, download URL, delete).

    python3 stubs/server/server.py --port 8090 [--host 127.0.0.1] [--accounts FILE]
        [--update-version 1.0.1 --update-apk app.apk] [--resource-zip resource.zip]

App transport: POST http://HOST:PORT/app/<path>, JSON body, headers `token` and `version`;
answer {"code": int, "msg": str, "result": ...} with HTTP 200, code 0 = ok, 2909 = login timeout.
Python standard library only.
"""
import argparse
import base64
import email.parser
import email.policy
import hashlib
import hmac
import io
import json
import os
import random
import re
import secrets
import shutil
import sys
import tempfile
import threading
import time
import traceback
import zipfile
from http import HTTPStatus
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, parse_qsl, quote, unquote, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
# 无需登录即可调用的接口
PUBLIC = {"login", "send/sms", "account/activate", "forget/password", "app/version/update"}
# 订单状态: wait2record 待录制, wait2audit 待审核, rejected 已驳回, completed 有效单, revoked 已撤销
STATUSES = ("wait2record", "wait2audit", "rejected", "completed", "revoked")
# 列表类型(OrderStatus.getValue()) -> 状态, 0 = 全部
LIST_TYPES = {1: "wait2record", 2: "wait2audit", 3: "rejected", 4: "completed", 5: "revoked"}
# 这些状态的订单可以在本地录制、待上传; 其余状态的本地订单由App删除(needDelList)
RECORDABLE = ("wait2record", "rejected")
# App写死的AI资源包地址的路径部分（主机由dhag.server.url设置替换）
RESOURCE_PATH = "/android/aiResource/resource20191227.zip"
# OSS: 存放视频的bucket; 参与签名的子资源
BUCKET = "dhag-video"
SIGNED_SUBRESOURCES = ("uploads", "uploadId", "partNumber")
ROUTES = {}


class AppError(Exception):
    def __init__(self, msg, code=1):
        super().__init__(msg)
        self.code, self.msg = code, msg


def route(path):
    def add(fn):
        ROUTES[path] = fn
        return fn
    return add


def md5_file(path):
    h = hashlib.md5()
    with open(path, "rb") as f:
        for block in iter(lambda: f.read(1 << 16), b""):
            h.update(block)
    return h.hexdigest()


def load(name):
    with open(os.path.join(HERE, name), encoding="utf-8") as f:
        return json.load(f)


class State:
    def __init__(self, accounts):
        self.lock = threading.Lock()
        self.accounts = {}  # username -> 账号 (+ password, activated)
        self.codes = {}     # (phone, type) -> 短信验证码
        self.tokens = {}    # token -> username
        self.orders = {}    # orderRecordId -> {"username", "status", ...}
        self.files = {}     # name -> path, GET /files/<name>
        self.qrcodes = {}   # 二维码文本 -> {"info": 订单信息, "supportRemote"}
        self.pending = {}   # orderRecordId -> 重复创建、等待覆盖的订单信息
        self.products = load("products.json")        # 险种
        self.professions = load("professions.json")  # 职业代码树
        self.update = dict.fromkeys(["versionName", "fileUrl", "fileMd5", "description", "aiUrl", "aiMd5", "asrUrl", "asrMd5"], "")
        self.update["versionName"] = "1.0.0"  # 不高于本地版本 = 无更新
        self.script = load("script.json")            # 录制话术
        self.dir = tempfile.mkdtemp(prefix="standin-")  # 资源包、订单文件
        self.resource_zip = None
        self.credentials = {}  # STS accessKeyId -> {"secret", "token"}
        self.uploads = {}      # OSS uploadId -> {"key", "parts": {partNumber: (etag, data)}}
        self.objects = {}      # OSS key -> {"data", "initiated", "partUploads"}
        self.oss_faults = {}   # partNumber -> HTTP状态, 下一次上传该分片时返回(后台故障注入)
        self.invitations = {}  # 手机号 -> 最近一次远程双录邀请短信 {"phone", "orderRecordId", "text"}
        self.rooms = {}        # rciId -> 远程房间 {"orderRecordId", "username", "roomId", "userId", "joined", "alive", "begun", "finished", "leaves"}
        self.secret = secrets.token_bytes(16)  # userSig / privateMapKey 的签名密钥
        self.last_ouf = 0      # 订单文件 oufId 计数
        for acc in accounts:
            self.provision(acc)

    def provision(self, acc):
        username, phone = str(acc.get("username") or "").strip(), str(acc.get("phone") or "").strip()
        if not username or not phone:
            raise ValueError("username and phone are required")
        if username in self.accounts or self.by_phone(phone):
            raise ValueError("username or phone already provisioned")
        self.accounts[username] = {"username": username, "phone": phone, "name": str(acc.get("name") or username),
                                   "channel": str(acc.get("channel") or ""), "role": int(acc.get("role") or 1),
                                   "password": None, "activated": False}
        return self.accounts[username]

    def add_order(self, username, status, **fields):
        if username not in self.accounts:
            raise ValueError("unknown username")
        if status not in STATUSES:
            raise ValueError("unknown status")
        order_id = max(self.orders, default=1000) + 1
        order = {"customerName": "客户%d" % order_id, "productName": "产品", "orderId": "P%d" % order_id,
                 "createTime": time.strftime("%Y-%m-%d %H:%M:%S"), "orderNoType": 1, "supportRemote": 0,
                 "remoteSource": 1, "qualityAuditAdvice": 0, "rejectReasonList": []}
        order.update(fields, orderRecordId=order_id, username=username, status=status)
        order["remoteSource"] = int(order["remoteSource"])  # 客户端: 1 = 客户App, 2 = 微信小程序
        if "detail" not in order:  # 订单详情: [{"title", "subInfo": {字段: 值}}]
            order["detail"] = [{"title": "保单信息", "subInfo": {"投保人": order["customerName"], "产品名称": order["productName"],
                                                             "订单号": order["orderId"], "创建时间": order["createTime"]}}]
        self.orders[order_id] = order
        return order

    def audit(self, orderRecordId, status, qualityAuditAdvice=0, rejectReasonList=()):
        """后台质检: 待审核 -> 有效单/已驳回(原因与建议); 未完成的订单可撤单"""
        order = self.orders.get(int(orderRecordId))
        if order is None:
            raise ValueError("unknown order")
        allowed = {"completed": ("wait2audit",), "rejected": ("wait2audit",), "revoked": ("wait2record", "wait2audit", "rejected")}
        if order["status"] not in allowed.get(status, ()):
            raise ValueError("cannot move a %s order to %s" % (order["status"], status))
        order.update(status=status, qualityAuditAdvice=int(qualityAuditAdvice),
                     rejectReasonList=[{"bigPhaseName": str(r["bigPhaseName"]), "reason": str(r["reason"])} for r in rejectReasonList])
        return order

    def add_qrcode(self, info, supportRemote=0):
        """后台预录订单信息, 返回二维码文本"""
        if not isinstance(info, dict) or not info:
            raise ValueError("info must be an object of sections")
        text = "QR%06d" % (len(self.qrcodes) + 1)
        self.qrcodes[text] = {"info": info, "supportRemote": int(supportRemote)}
        return {"qrCode": text}

    def use_resource_zip(self, path, url):
        """AI资源包(resource/ai/model.tflite, resource/asr/mobvoi.zip), 并在版本接口里公布两者的MD5"""
        with zipfile.ZipFile(path) as z:
            for key, entry in (("ai", "resource/ai/model.tflite"), ("asr", "resource/asr/mobvoi.zip")):
                self.update[key + "Md5"] = hashlib.md5(z.read(entry)).hexdigest()
                self.update[key + "Url"] = url
        self.resource_zip = path

    def blank_resource_zip(self):
        """空白占位的资源包: 模型文件与mobvoi配置目录"""
        asr = io.BytesIO()
        with zipfile.ZipFile(asr, "w") as z:
            z.writestr("mobvoi/placeholder.txt", "mobvoi offline asr config (blank placeholder)\n")
        path = os.path.join(self.dir, "resource20191227.zip")
        with zipfile.ZipFile(path, "w") as z:
            z.writestr("resource/ai/model.tflite", b"TFL3 blank placeholder model\n")
            z.writestr("resource/asr/mobvoi.zip", asr.getvalue())
        return path

    def attach_file(self, orderRecordId, fileName, content):
        """后台为订单附上一个PDF文件(content为base64)"""
        order = self.orders.get(int(orderRecordId))
        name = os.path.basename(str(fileName))
        if order is None or not name:
            raise ValueError("unknown order or empty fileName")
        path = self.add_file(order, name, base64.b64decode(content), 2)["path"]
        return {"fileName": name, "fileMd5": md5_file(path)}

    def add_file(self, order, name, data, source):
        """保存订单文件; fileSource: 1 = 坐席在App上传, 2 = 系统(后台)提供; 同名文件被替换"""
        path = os.path.join(self.dir, str(order["orderRecordId"]), name)
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, "wb") as f:
            f.write(data)
        self.last_ouf += 1
        entry = {"fileName": name, "path": path, "oufId": self.last_ouf, "fileSource": source}
        files = order.setdefault("files", [])
        files[:] = [x for x in files if x["fileName"] != name] + [entry]
        self.files["%d/%s" % (order["orderRecordId"], name)] = path
        return entry

    def oss_fault(self, partNumber, status):
        """后台故障注入: 下一次上传第partNumber个分片时返回该HTTP错误状态"""
        if int(status) < 400:
            raise ValueError("status must be an HTTP error")
        self.oss_faults[int(partNumber)] = HTTPStatus(int(status))
        return {"partNumber": int(partNumber), "status": int(status)}

    def submission(self, orderRecordId):
        """订单提交的字段、录制记录、图片名, 以及OSS上视频对象的大小、MD5和上传次数"""
        order = self.orders.get(int(orderRecordId))
        if order is None or "submission" not in order:
            raise ValueError("not submitted")
        obj = self.objects[order["submission"]["videoUrl"]]
        return dict(order["submission"], object={"size": len(obj["data"]), "md5": hashlib.md5(obj["data"]).hexdigest(),
                                                 "initiated": obj["initiated"], "partUploads": obj["partUploads"]})

    def by_phone(self, phone):
        return next((a for a in self.accounts.values() if a["phone"] == phone), None)

    def serve_file(self, path):
        name = os.path.basename(path)
        self.files[name] = os.path.abspath(path)
        return name


def arg(req, name):
    value = req["body"].get(name)
    return "" if value is None else str(value).strip()


def check_account(st, req, sms_type):
    """激活/找回密码共用: 校验账号、手机号、验证码和新密码, 返回账号"""
    username, phone, code = arg(req, "username"), arg(req, "phoneNum"), arg(req, "validateCode")
    acc = st.accounts.get(username)
    if acc is None:
        raise AppError("账号不存在")
    if acc["phone"] != phone:
        raise AppError("手机号与账号不匹配")
    if sms_type == "1" and acc["activated"]:
        raise AppError("账号已激活")
    if sms_type == "2" and not acc["activated"]:
        raise AppError("账号未激活")
    if not code or st.codes.get((phone, sms_type)) != code:
        raise AppError("验证码错误")
    if not arg(req, "password"):
        raise AppError("密码不能为空")
    del st.codes[(phone, sms_type)]
    acc["password"] = arg(req, "password")
    return acc


# ---------- 账号 ----------

@route("send/sms")
def send_sms(st, req):
    phone, sms_type = arg(req, "phoneNum"), arg(req, "type")
    if sms_type not in ("1", "2"):
        raise AppError("短信类型错误")
    acc = st.by_phone(phone)
    if acc is None:
        raise AppError("手机号未注册")
    if sms_type == "1" and acc["activated"]:
        raise AppError("账号已激活")
    if sms_type == "2" and not acc["activated"]:
        raise AppError("账号未激活")
    code = "%06d" % random.SystemRandom().randrange(1000000)
    st.codes[(phone, sms_type)] = code
    print("SMS to %s (type %s): %s" % (phone, sms_type, code), flush=True)


@route("account/activate")
def activate(st, req):
    check_account(st, req, "1")["activated"] = True


@route("forget/password")
def forget_password(st, req):
    acc = check_account(st, req, "2")
    st.tokens = {t: u for t, u in st.tokens.items() if u != acc["username"]}  # 旧会话失效


@route("login")
def login(st, req):
    acc = st.accounts.get(arg(req, "username"))
    if acc is not None and not acc["activated"]:
        raise AppError("账号未激活")
    if acc is None or acc["password"] != arg(req, "password"):
        raise AppError("用户名或密码错误")
    token = secrets.token_hex(16)
    st.tokens[token] = acc["username"]
    return {"name": acc["name"], "token": token, "role": acc["role"], "channel": acc["channel"]}


@route("logout")
def logout(st, req):
    st.tokens.pop(req["token"], None)


@route("app/version/update")
def version_update(st, req):
    return dict(st.update)


# ---------- 订单 ----------

def ids(values):
    out = []
    for v in values if isinstance(values, list) else []:
        try:
            out.append(int(v))
        except (TypeError, ValueError):
            pass
    return out


def listed(st, req, status):
    """账号的某状态订单, 新的在前; 本地待上传的(wait2UploadOrderList)不在待录制和已驳回里"""
    pending = ids(req["body"].get("wait2UploadOrderList"))
    orders = [o for o in st.orders.values() if o["username"] == req["user"] and status in (None, o["status"])
              and not (o["status"] in RECORDABLE and o["orderRecordId"] in pending)]
    return sorted(orders, key=lambda o: (o["createTime"], o["orderRecordId"]), reverse=True)


def my_order(st, req):
    try:
        order = st.orders.get(int(req["body"].get("orderRecordId")))
    except (TypeError, ValueError):
        order = None
    if order is None or order["username"] != req["user"]:
        raise AppError("订单不存在")
    return order


@route("order/list/count")
def order_list_count(st, req):
    mine = {i: o for i, o in st.orders.items() if o["username"] == req["user"]}
    count = {s: len(listed(st, req, s)) for s in STATUSES}
    return {"wait2RecordCount": count["wait2record"], "wait2QualityAuditCount": count["wait2audit"],
            "rejectedCount": count["rejected"], "completedCount": count["completed"], "cancelledCount": count["revoked"],
            "needDelList": [i for i in ids(req["body"].get("wait2UploadOrderList"))
                            if i not in mine or mine[i]["status"] not in RECORDABLE]}


@route("order/list")
def order_list(st, req):
    body = req["body"]
    try:
        list_type, page, per_page = int(body.get("listType")), int(body.get("page")), int(body.get("perPage"))
    except (TypeError, ValueError):
        raise AppError("参数错误")
    if (list_type and list_type not in LIST_TYPES) or page < 1 or per_page < 1:
        raise AppError("参数错误")
    name = arg(req, "name")
    orders = [o for o in listed(st, req, LIST_TYPES.get(list_type)) if name in o["customerName"]]
    keys = ("customerName", "productName", "orderId", "createTime", "orderRecordId", "orderNoType", "supportRemote")
    return {"totalCount": len(orders),
            "orderList": [{k: o[k] for k in keys} for o in orders[(page - 1) * per_page:page * per_page]]}


@route("order/detail")
def order_detail(st, req):
    return my_order(st, req)["detail"]


@route("order/delete")
def order_delete(st, req):
    order = my_order(st, req)
    if order["status"] != "wait2record":
        raise AppError("只能删除待录制的订单")
    del st.orders[order["orderRecordId"]]


@route("quality/audit/rejected/detail")
def rejected_detail(st, req):
    order = my_order(st, req)
    if order["status"] != "rejected":
        raise AppError("订单未被驳回")
    return {"qualityAuditAdvice": order["qualityAuditAdvice"], "rejectReasonList": order["rejectReasonList"]}


# ---------- 创建订单 ----------

def section(info, name, key):
    value = info.get(name)
    return str(value.get(key) or "").strip() if isinstance(value, dict) else ""


@route("order/or/code")
def qr_code_info(st, req):
    """扫码: 二维码文本对应后台预录的订单信息, taskId 即二维码文本"""
    prepared = st.qrcodes.get(arg(req, "data"))
    if prepared is None:
        raise AppError("二维码无效或已过期")
    return dict(prepared["info"], taskId=arg(req, "data"))


@route("order/add")
def order_add(st, req):
    """创建订单: 扫码订单(带taskId)或纸质订单(投保书流水号); 同一账号重复创建时 exist=1, 由 order/add/confirm 覆盖或取消"""
    info = req["body"]
    task_id = str(info.get("taskId") or "").strip()
    if task_id:
        if task_id not in st.qrcodes:
            raise AppError("二维码无效或已过期")
        key, fields = ("orderId", task_id), {"orderNoType": 1, "supportRemote": st.qrcodes[task_id]["supportRemote"]}
    else:
        serial_no = section(info, "投保基本信息", "投保书流水号")
        if not serial_no or not section(info, "投保人信息", "投保人姓名") or not section(info, "投保基本信息", "主险名称"):
            raise AppError("订单信息不完整")
        key, fields = ("serialNo", serial_no), {"orderNoType": 2, "orderId": serial_no}
    fields.update({key[0]: key[1], "customerName": section(info, "投保人信息", "投保人姓名") or "客户",
                   "productName": section(info, "投保基本信息", "主险名称") or "产品",
                   "detail": [{"title": k, "subInfo": v} for k, v in info.items() if isinstance(v, dict)]})
    old = next((o for o in st.orders.values() if o["username"] == req["user"] and o.get(key[0]) == key[1]), None)
    if old is None:
        order = st.add_order(req["user"], "wait2record", **fields)
    else:
        st.pending[old["orderRecordId"]] = fields  # 等待覆盖或取消
        order = dict(old, **fields)
    keys = ("customerName", "productName", "createTime", "orderRecordId", "orderNoType", "supportRemote", "orderId")
    return dict({k: order[k] for k in keys}, exist="0" if old is None else "1", serialNo=order.get("serialNo", order["orderId"]))


@route("order/add/confirm")
def order_add_confirm(st, req):
    order, cover = my_order(st, req), arg(req, "cover")
    fields = st.pending.pop(order["orderRecordId"], None)
    if fields is None or cover not in ("1", "2"):
        raise AppError("没有待确认的订单")
    if cover == "1":  # 覆盖: 新信息替换旧订单, 重新待录制
        order.update(fields, status="wait2record", createTime=time.strftime("%Y-%m-%d %H:%M:%S"),
                     qualityAuditAdvice=0, rejectReasonList=[])


@route("product/hand/list/v2")
def product_list(st, req):
    """险种列表: productType 0 = 全部; riskType 1 主险 2 附加险; insureType 1 自保件 2 非自保件"""
    body = req["body"]
    try:
        per_page, page, product_type = int(body.get("perpage")), int(body.get("page")), int(body.get("productType"))
        insure_type, risk_type = int(body.get("insureType")), int(body.get("riskType"))
    except (TypeError, ValueError):
        raise AppError("参数错误")
    if per_page < 1 or page < 1:
        raise AppError("参数错误")
    products = [p for p in st.products if p["riskType"] == risk_type and insure_type in p["insureTypes"]
                and product_type in (0, p["productType"])]
    keys = ("productCode", "productType", "productName", "productTypeName")
    return {"totalCount": len(products),
            "productInfoList": [{k: p[k] for k in keys} for p in products[(page - 1) * per_page:page * per_page]]}


@route("order/profession-list")
def profession_list(st, req):
    return st.professions


# ---------- 录制 ----------

def recordable(st, req):
    order = my_order(st, req)
    if order["status"] not in RECORDABLE:
        raise AppError("订单当前不可录制")
    return order


def file_url(req, order, f):
    return "%s/files/%d/%s" % (req["host"], order["orderRecordId"], quote(f["fileName"]))


@route("order/agent/file/list")
def agent_file_list(st, req):
    """订单的PDF文件(后台附上的与坐席上传的), ossUrl 为本服务器的下载地址"""
    order = my_order(st, req)
    return [{"fileName": f["fileName"], "fileSize": str(os.path.getsize(f["path"])), "fileMd5": md5_file(f["path"]),
             "ossUrl": file_url(req, order, f), "oufId": f["oufId"], "fileSource": f["fileSource"]}
            for f in order.get("files", [])]


def my_file(st, req):
    """oufId 对应的(订单, 文件), 订单须属于当前账号"""
    try:
        ouf_id = int(req["body"].get("oufId"))
    except (TypeError, ValueError):
        ouf_id = None
    for order in st.orders.values():
        for f in order.get("files", []) if order["username"] == req["user"] else ():
            if f["oufId"] == ouf_id:
                return order, f
    raise AppError("文件不存在")


@route("order/upload/file")
def upload_file(st, req):
    """坐席上传PDF(multipart): orderRecordId, fileName, fileSize, fileMd5, 文件 fileData"""
    fields, files = form_data(req)
    req["body"] = {"orderRecordId": fields.get("orderRecordId")}
    order = my_order(st, req)
    name, data = os.path.basename(fields.get("fileName") or ""), files.get("fileData")
    if data is None or hashlib.md5(data).hexdigest() != (fields.get("fileMd5") or "").lower():
        raise AppError("文件MD5不符")
    if not name.lower().endswith(".pdf") or not data.startswith(b"%PDF"):
        raise AppError("只能上传PDF文件")
    if any(f["fileName"] == name for f in order.get("files", [])):
        raise AppError("文件已存在")
    st.add_file(order, name, data, 1)


@route("order/download/file")
def download_file(st, req):
    order, f = my_file(st, req)
    return {"ossUrl": file_url(req, order, f)}


@route("order/delete/file")
def delete_file(st, req):
    order, f = my_file(st, req)
    if f["fileSource"] != 1:
        raise AppError("系统获取的文件不能删除")
    order["files"].remove(f)
    st.files.pop("%d/%s" % (order["orderRecordId"], f["fileName"]), None)
    os.remove(f["path"])


@route("order/phase/content/v3")
def phase_content(st, req):
    """录制话术: script.json 的大环节/小环节"""
    order = recordable(st, req)
    return dict(st.script, orderRecordId=order["orderRecordId"])


@route("order/tts/v3")
def text_to_speech(st, req):
    """话术音频包: 每个有话术的小环节一个 <littlePhaseMp3Name>_0.mp3 (占位内容: 语速与话术文本)"""
    recordable(st, req)
    rate, out = arg(req, "rate") or "100", io.BytesIO()
    with zipfile.ZipFile(out, "w") as z:
        for big in st.script["bigPhaseList"]:
            for little in big["littlePhaseList"]:
                if little.get("littlePhaseTtsContent") and little.get("littlePhaseMp3Name"):
                    z.writestr(little["littlePhaseMp3Name"] + "_0.mp3",
                               ("TTS rate=%s: %s" % (rate, little["littlePhaseTtsContent"])).encode("utf-8"))
    return out.getvalue()


def image_bytes(req, name):
    try:
        data = base64.b64decode(arg(req, name), validate=True)
    except ValueError:
        data = b""
    if not (data.startswith(b"\xff\xd8") or data.startswith(b"\x89PNG")):
        raise AppError("图片无效")
    return data


@route("order/face-pair")
def face_pair(st, req):
    """人脸比对替身: 相似度为两张图片字节分布(直方图)的余弦相似度, 不低于80分为通过"""
    my_order(st, req)
    a, b = image_bytes(req, "idCardImageBase64"), image_bytes(req, "faceImageBase64")
    ha, hb = [0] * 256, [0] * 256
    for x in a:
        ha[x] += 1
    for x in b:
        hb[x] += 1
    dot = sum(x * y for x, y in zip(ha, hb))
    similarity = 100.0 * dot / ((sum(x * x for x in ha) * sum(y * y for y in hb)) ** 0.5)
    return {"similarity": "%.2f" % similarity, "verifyResult": similarity >= 80, "msg": "ok", "rtn": 0,
            "globalRequestId": secrets.token_hex(8)}


# ---------- 远程录制 ----------

def remote_order(st, req):
    order = recordable(st, req)
    if str(order.get("supportRemote")) != "1":
        raise AppError("订单不支持远程录制")
    return order


def my_room(st, req):
    try:
        room = st.rooms.get(int(req["body"].get("rciId")))
    except (TypeError, ValueError):
        room = None
    if room is None or room["username"] != req["user"]:
        raise AppError("房间不存在")
    return room


@route("order/notify/remote")
def notify_remote(st, req):
    """给客户发远程双录邀请短信(打印在控制台, 后台可查最近一条)"""
    phone = arg(req, "phoneNum")
    if not re.fullmatch(r"1[0-9]\d{9}", phone):
        raise AppError("手机号格式错误")
    order = remote_order(st, req)
    text = "尊敬的客户您好，您的保险顾问邀请您对订单%s进行远程保险双录，请下载App并用本手机号登录加入。" % order["orderId"]
    st.invitations[phone] = {"phone": phone, "orderRecordId": order["orderRecordId"], "text": text}
    print("SMS to %s (remote invitation): %s" % (phone, text), flush=True)


@route("remote/agent/get/room-info")
def room_info(st, req):
    """坐席进房信息; 订单上一个房间未结束、未离开时沿用"""
    order = remote_order(st, req)
    room = next((r for i, r in sorted(st.rooms.items(), reverse=True) if r["orderRecordId"] == order["orderRecordId"]), None)
    if room is None or room["username"] != req["user"] or room["finished"] or room["leaves"]:
        rci_id = max(st.rooms, default=0) + 1
        room = st.rooms[rci_id] = {"rciId": rci_id, "orderRecordId": order["orderRecordId"], "username": req["user"],
                                   "roomId": str(100000 + rci_id), "userId": "agent_" + req["user"],
                                   "joined": False, "alive": 0, "begun": False, "finished": False, "leaves": []}
    sign = lambda text: hmac.new(st.secret, text.encode("utf-8"), hashlib.sha256).hexdigest()
    return {"roomId": room["roomId"], "uniqueIdentifier": room["userId"], "userSig": sign(room["userId"]),
            "privateMapKey": sign(room["userId"] + ":" + room["roomId"]), "rciId": room["rciId"]}


@route("remote/agent/join-room/success")
def join_room(st, req):
    my_room(st, req)["joined"] = True


@route("remote/agent/alive")
def agent_alive(st, req):
    my_room(st, req)["alive"] += 1


@route("remote/agent/leave-room")
def leave_room(st, req):
    """type: 1 = 录制中离开, 2 = 未录制离开, 3 = 正常结束"""
    room = my_room(st, req)
    if arg(req, "type") not in ("1", "2", "3"):
        raise AppError("参数错误")
    room["leaves"].append(int(arg(req, "type")))


@route("remote/record/begin")
def record_begin(st, req):
    """开始录制; source 为客户使用的客户端: 1 = App, 2 = 微信小程序"""
    room = my_room(st, req)
    if not room["joined"]:
        raise AppError("坐席未进入房间")
    room["begun"] = True
    return {"source": st.orders[room["orderRecordId"]]["remoteSource"]}


@route("remote/record/finish")
def record_finish(st, req):
    room = my_room(st, req)
    if not room["begun"]:
        raise AppError("录制未开始")
    room["finished"] = True


# ---------- 上传 ----------

@route("auth/sts")
def oss_sts(st, req):
    """OSS临时授权: 一组临时密钥, 本服务器即OSS端点, 每个待上传的视频一个对象名"""
    try:
        count = int(req["body"].get("videoUrlNums"))
    except (TypeError, ValueError):
        count = 0
    if count < 1:
        raise AppError("参数错误")
    key_id = "STS." + secrets.token_hex(8)
    st.credentials[key_id] = {"secret": secrets.token_hex(16), "token": secrets.token_hex(24)}
    return {"accessKeyId": key_id, "accessKeySecret": st.credentials[key_id]["secret"],
            "securityToken": st.credentials[key_id]["token"], "bucketName": BUCKET, "endpoint": req["host"],
            "videoUrls": ["video/%s.mp4" % secrets.token_hex(12) for _ in range(count)]}


def form_data(req):
    """multipart/form-data: (字段, 文件)"""
    msg = email.parser.BytesParser(policy=email.policy.default).parsebytes(
        b"Content-Type: " + req["type"].encode("latin-1") + b"\r\n\r\n" + req["data"])
    fields, files = {}, {}
    for part in msg.iter_parts() if msg.is_multipart() else ():
        name = part.get_param("name", header="content-disposition")
        if part.get_filename() is None:
            fields[name] = part.get_payload(decode=True).decode("utf-8", "replace").strip()  # App按UTF-8发送, 不带charset
        else:
            files[name] = part.get_payload(decode=True)
    return fields, files


@route("order/submit")
def order_submit(st, req):
    """提交录制: jsonData(录制记录), imageData(图片zip), videoUrl(已上传到OSS的视频); 订单进入待审核"""
    fields, files = form_data(req)
    try:
        video = json.loads(files["jsonData"].decode("utf-8"))
        req["body"] = {"orderRecordId": video["orderRecordId"]}
    except (KeyError, TypeError, ValueError):
        raise AppError("录制记录无效")
    order = recordable(st, req)
    if (st.objects.get(fields.get("videoUrl")) or {}).get("data") is None:
        raise AppError("视频未上传")
    pictures = []
    if "imageData" in files:
        try:
            with zipfile.ZipFile(io.BytesIO(files["imageData"])) as z:
                if z.testzip() is not None:
                    raise zipfile.BadZipFile
                pictures = [n for n in z.namelist() if not n.endswith("/")]
        except zipfile.BadZipFile:
            raise AppError("图片包无效")
    order.update(status="wait2audit", submission=dict(fields, video=video, pictures=pictures))


# ---------- HTTP ----------

class Handler(BaseHTTPRequestHandler):
    server_version = "StandInServer/1.0"

    def send_json(self, obj, status=200):
        body = json.dumps(obj, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def send_bytes(self, data):
        self.send_response(200)
        self.send_header("Content-Type", "application/octet-stream")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def read_body(self):
        if "chunked" in self.headers.get("Transfer-Encoding", "").lower():
            data = b""
            while True:
                size = int(self.rfile.readline().split(b";")[0].strip() or b"0", 16)
                if size == 0:
                    while self.rfile.readline().strip():  # trailer
                        pass
                    return data
                data += self.rfile.read(size)
                self.rfile.readline()
        return self.rfile.read(int(self.headers.get("Content-Length") or 0))

    def do_GET(self):
        st, url = self.server.state, urlparse(self.path)
        if url.path.startswith("/files/") or url.path == RESOURCE_PATH:
            path = st.resource_zip if url.path == RESOURCE_PATH else st.files.get(unquote(url.path[len("/files/"):]))
            if path is None or not os.path.isfile(path):
                return self.send_error(404)
            self.send_response(200)
            self.send_header("Content-Type", "application/octet-stream")
            self.send_header("Content-Length", str(os.path.getsize(path)))
            self.end_headers()
            with open(path, "rb") as f:
                shutil.copyfileobj(f, self.wfile)
        elif url.path.startswith("/%s/" % BUCKET):
            self.oss("GET")
        elif url.path == "/backoffice/submission":  # 后台: 订单提交的内容
            try:
                with st.lock:
                    return self.send_json(st.submission(parse_qs(url.query).get("orderRecordId", ["0"])[0]))
            except ValueError as e:
                return self.send_json({"error": str(e)}, 404)
        elif url.path == "/backoffice/sms":  # 后台: 查看已发出且未使用的验证码
            q = parse_qs(url.query)
            with st.lock:
                code = st.codes.get((q.get("phone", [""])[0], q.get("type", ["1"])[0]))
            self.send_json({"code": code} if code else {"error": "no code"}, 200 if code else 404)
        elif url.path == "/backoffice/invitation":  # 后台: 某手机号最近一次远程双录邀请短信
            with st.lock:
                sms = st.invitations.get(parse_qs(url.query).get("phone", [""])[0])
            self.send_json(sms if sms else {"error": "no invitation"}, 200 if sms else 404)
        elif url.path == "/backoffice/room":  # 后台: 订单最近的远程房间
            try:
                order_id = int(parse_qs(url.query).get("orderRecordId", ["0"])[0])
            except ValueError:
                order_id = 0
            with st.lock:
                room = next((r for i, r in sorted(st.rooms.items(), reverse=True) if r["orderRecordId"] == order_id), None)
                room = room and {k: room[k] for k in ("rciId", "roomId", "userId", "joined", "alive", "begun", "finished", "leaves")}
            self.send_json(room if room else {"error": "no room"}, 200 if room else 404)
        else:
            self.send_error(404)

    def do_PUT(self):
        if not urlparse(self.path).path.startswith("/%s/" % BUCKET):
            return self.send_error(404)
        self.oss("PUT", self.read_body())

    def do_POST(self):
        st, path = self.server.state, urlparse(self.path).path
        data = self.read_body()
        if path.startswith("/%s/" % BUCKET):
            return self.oss("POST", data)
        raw = data.decode("utf-8", "replace")
        try:
            body = json.loads(raw) if raw.strip() else {}
        except ValueError:
            body = None
        if path in ("/backoffice/accounts", "/backoffice/orders", "/backoffice/audit", "/backoffice/qrcodes", "/backoffice/files",
                    "/backoffice/oss-faults"):  # 后台: 开通账号 / 录入订单 / 质检 / 预录扫码订单 / 订单文件 / OSS故障注入
            body = body if isinstance(body, dict) else {}
            try:
                with st.lock:
                    if path == "/backoffice/orders":
                        return self.send_json(st.add_order(**body))
                    if path == "/backoffice/audit":
                        return self.send_json(st.audit(**body))
                    if path == "/backoffice/qrcodes":
                        return self.send_json(st.add_qrcode(**body))
                    if path == "/backoffice/files":
                        return self.send_json(st.attach_file(**body))
                    if path == "/backoffice/oss-faults":
                        return self.send_json(st.oss_fault(**body))
                    acc = st.provision(body)
                return self.send_json({k: v for k, v in acc.items() if k != "password"})
            except (ValueError, TypeError, KeyError) as e:
                return self.send_json({"error": str(e)}, 400)
        fn = ROUTES.get(path[len("/app/"):]) if path.startswith("/app/") else None
        if fn is None:
            return self.send_json({"code": 404, "msg": "not found"})
        name, token = path[len("/app/"):], self.headers.get("token", "")
        with st.lock:
            user = st.tokens.get(token)
            if name not in PUBLIC and user is None:
                return self.send_json({"code": 2909, "msg": "登录超时", "result": None})
            req = {"raw": raw, "data": data, "type": self.headers.get("Content-Type", ""),
                   "body": body if isinstance(body, dict) else {}, "token": token, "user": user,
                   "host": "http://" + (self.headers.get("Host") or "%s:%d" % self.server.server_address[:2])}
            try:
                answer = {"code": 0, "msg": "ok", "result": fn(st, req)}
                if isinstance(answer["result"], bytes):  # 文件内容(如话术音频包)直接作为响应体
                    return self.send_bytes(answer["result"])
            except AppError as e:
                answer = {"code": e.code, "msg": e.msg, "result": None}
            except Exception:
                traceback.print_exc()
                answer = {"code": 500, "msg": "服务器内部错误", "result": None}
        self.send_json(answer)

    # ---------- OSS ----------

    def send_xml(self, status, body="", **headers):
        data = ('<?xml version="1.0" encoding="UTF-8"?>\n' + body).encode("utf-8") if body else b""
        self.send_response(status)
        self.send_header("Content-Type", "application/xml")
        self.send_header("x-oss-request-id", secrets.token_hex(12))
        self.send_header("Connection", "close")  # HTTP/1.0: 每次应答后关闭连接, OSS SDK(OkHttp)不复用
        for name, value in headers.items():
            self.send_header(name, value)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def oss_error(self, status, code, message):
        self.send_xml(status, "<Error><Code>%s</Code><Message>%s</Message><RequestId>%s</RequestId><HostId>%s</HostId></Error>"
                      % (code, message, secrets.token_hex(12), self.headers.get("Host", "")))

    def oss_signed(self, verb, key, query):
        """V1签名: base64(HMAC-SHA1(accessKeySecret, 动词/Content-MD5/Content-Type/Date/x-oss-头/资源)), 且临时凭证一致"""
        m = re.fullmatch(r"OSS ([^:]+):(.+)", self.headers.get("Authorization", ""))
        cred = self.server.state.credentials.get(m.group(1)) if m else None
        if cred is None or self.headers.get("x-oss-security-token") != cred["token"]:
            return False
        oss_headers = sorted((k.lower(), v.strip()) for k, v in self.headers.items() if k.lower().startswith("x-oss-"))
        sub = "&".join(k + ("=" + v if v else "") for k, v in sorted(query.items()) if k in SIGNED_SUBRESOURCES)
        text = "\n".join([verb, self.headers.get("Content-MD5", ""), self.headers.get("Content-Type", ""), self.headers.get("Date", ""), ""]) \
            + "".join("%s:%s\n" % h for h in oss_headers) + "/%s/%s" % (BUCKET, key) + ("?" + sub if sub else "")
        sig = base64.b64encode(hmac.new(cred["secret"].encode(), text.encode("utf-8"), hashlib.sha1).digest()).decode()
        return hmac.compare_digest(sig, m.group(2))

    def oss(self, verb, data=b""):
        """OSS分片上传: 初始化(POST ?uploads)、上传分片(PUT)、列出已传分片(GET)、完成(POST ?uploadId)"""
        st, url = self.server.state, urlparse(self.path)
        key, query = unquote(url.path[len(BUCKET) + 2:]), dict(parse_qsl(url.query, keep_blank_values=True))
        with st.lock:
            if not self.oss_signed(verb, key, query):
                return self.oss_error(403, "SignatureDoesNotMatch", "签名或临时凭证无效")
            if verb == "POST" and "uploads" in query:
                upload_id = secrets.token_hex(16)
                st.uploads[upload_id] = {"key": key, "parts": {}}
                obj = st.objects.setdefault(key, {"data": None, "initiated": 0, "partUploads": 0})
                obj["initiated"] += 1
                return self.send_xml(200, "<InitiateMultipartUploadResult><Bucket>%s</Bucket><Key>%s</Key><UploadId>%s</UploadId>"
                                          "</InitiateMultipartUploadResult>" % (BUCKET, key, upload_id))
            upload = st.uploads.get(query.get("uploadId"))
            if upload is None or upload["key"] != key:
                return self.oss_error(404, "NoSuchUpload", "分片上传不存在")
            if verb == "PUT":
                number = int(query.get("partNumber") or 0)
                fault = st.oss_faults.pop(number, None)
                if fault:
                    return self.oss_error(fault.value, fault.phrase.replace(" ", ""), "后台注入的故障")
                md5 = hashlib.md5(data)
                if self.headers.get("Content-MD5", "") != base64.b64encode(md5.digest()).decode():
                    return self.oss_error(400, "InvalidDigest", "Content-MD5不符")
                upload["parts"][number] = (md5.hexdigest().upper(), data)
                st.objects[key]["partUploads"] += 1
                return self.send_xml(200, ETag='"%s"' % md5.hexdigest().upper())
            if verb == "GET":
                modified = time.strftime("%Y-%m-%dT%H:%M:%S.000Z", time.gmtime())
                parts = "".join("<Part><PartNumber>%d</PartNumber><LastModified>%s</LastModified><ETag>\"%s\"</ETag><Size>%d</Size></Part>"
                                % (n, modified, etag, len(d)) for n, (etag, d) in sorted(upload["parts"].items()))
                return self.send_xml(200, "<ListPartsResult><Bucket>%s</Bucket><Key>%s</Key><UploadId>%s</UploadId><IsTruncated>false</IsTruncated>"
                                          "<NextPartNumberMarker>%d</NextPartNumberMarker>%s</ListPartsResult>"
                                     % (BUCKET, key, query["uploadId"], max(upload["parts"], default=0), parts))
            listed = [(int(n), etag.strip('"')) for n, etag in re.findall(r"<PartNumber>(\d+)</PartNumber>\s*<ETag>([^<]*)</ETag>", data.decode("utf-8", "replace"))]
            if not listed or any(upload["parts"].get(n, ("",))[0] != etag for n, etag in listed):
                return self.oss_error(400, "InvalidPart", "分片不存在或ETag不符")
            st.objects[key]["data"] = b"".join(upload["parts"][n][1] for n, _ in listed)
            del st.uploads[query["uploadId"]]
            return self.send_xml(200, "<CompleteMultipartUploadResult><Bucket>%s</Bucket><Key>%s</Key><ETag>\"%s\"</ETag></CompleteMultipartUploadResult>"
                                 % (BUCKET, key, hashlib.md5(st.objects[key]["data"]).hexdigest().upper()))


def main():
    p = argparse.ArgumentParser(description="Stand-in for the app's backend server")
    p.add_argument("--host", default="127.0.0.1")
    p.add_argument("--port", type=int, default=8090, help="0 = any free port")
    p.add_argument("--accounts", default=os.path.join(HERE, "accounts.json"))
    p.add_argument("--update-version", help="announce this version (x.y.z), needs --update-apk")
    p.add_argument("--update-apk", help="APK file served for the announced version")
    p.add_argument("--resource-zip", help="AI resource zip (resource/ai/model.tflite, resource/asr/mobvoi.zip)")
    a = p.parse_args()
    if bool(a.update_version) != bool(a.update_apk):
        p.error("--update-version and --update-apk go together")
    if a.update_version and not re.fullmatch(r"\d+\.\d+\.\d+", a.update_version):
        p.error("--update-version must be x.y.z")

    with open(a.accounts, encoding="utf-8") as f:
        state = State(json.load(f))
    server = ThreadingHTTPServer((a.host, a.port), Handler)
    server.daemon_threads = True
    server.state = state
    port = server.server_address[1]
    host = "127.0.0.1" if a.host in ("", "0.0.0.0", "::") else a.host
    files_url = "http://%s:%d/files/" % (host, port)

    if a.update_version:
        state.update.update(versionName=a.update_version, fileUrl=files_url + state.serve_file(a.update_apk),
                            fileMd5=md5_file(a.update_apk), description="新版本 %s" % a.update_version)
    if a.resource_zip:
        with zipfile.ZipFile(a.resource_zip) as z:
            names = set(z.namelist())
            for entry in ("resource/ai/model.tflite", "resource/asr/mobvoi.zip"):
                if entry not in names:
                    p.error("%s has no entry %s" % (a.resource_zip, entry))
    state.use_resource_zip(a.resource_zip or state.blank_resource_zip(), "http://%s:%d%s" % (host, port, RESOURCE_PATH))

    print("listening on %d" % port, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
