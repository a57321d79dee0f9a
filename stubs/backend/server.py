#!/usr/bin/env python3
# Stands in for the app's server, which can't be had: a small working replacement (Python 3 standard
# library only) that serves the endpoints the app's *Api.kt files call. What the app can't create
# comes from data.json (or --data FILE); what it posts is kept in memory and served back.
# Usage: python3 stubs/backend/server.py [--port N] [--data FILE]
import argparse, email, hashlib, itertools, json, math, mimetypes, os, random, re, shutil, signal, tempfile, threading, time, uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

SUCCESS = 200  # envelope code the framework's ResponseParser takes as success: {"code", "msg", "data"}
DAY = 86400000
# OrderStateEnum codes
ING, CANCEL, EXPIRE, PAID, UNDERWAY, FINISH, REFUND_APPLY, REFUND_REJECT, REFUND_ING, REFUND_SUCCESS, REFUND_FAIL = range(1, 12)
MEMBER_ROLES = ('ROLE_TOURIST', 'ROLE_REGULAR', 'ROLE_SENIOR')
AGENT_ROLES = ('ROLE_GOLD_AGENT', 'ROLE_PLATINUM_AGENT', 'ROLE_CITY_AGENT')
LETTER = 'official_letter.docx'

S = {}  # the data file's kinds plus everything the app posts
TOKENS, CODES, ROUTES = {}, {}, []
LOCK = threading.Lock()
IDS = itertools.count(10001)
BASE = FILES = ''


class Fail(Exception):
    def __init__(self, msg, code=400):
        super().__init__(msg)
        self.code = code


def route(method, pattern, login=False):
    rx = re.compile('^' + re.sub(r'\{(\w+)\}', r'(?P<\1>[^/]+)', pattern) + '$')
    return lambda fn: ROUTES.append((method, rx, fn, login)) or fn


def now():
    return int(time.time() * 1000)


def new_id():
    return str(next(IDS))


def num(v, default=0):
    return default if v in (None, '', 'null', 'None') else int(float(v))


def page(items, q):
    p, s = max(num(q.get('page'), 1), 1), num(q.get('size'), len(items) or 1)
    return {'content': items[(p - 1) * s:p * s], 'totalElements': len(items), 'totalPages': -(-len(items) // s) if s else 0,
            'page': p, 'size': s}


def one(items, msg, **kv):
    for it in items:
        if all(str(it.get(k)) == str(v) for k, v in kv.items()):
            return it
    raise Fail(msg, 404)


def words_in(rec, words, *fields):
    return all(any(w in str(rec.get(f) or '') for f in fields) for w in (words or '').split())


def km(lat1, lng1, lat2, lng2):
    p1, p2, dl = math.radians(lat1), math.radians(lat2), math.radians(lng2 - lng1)
    c = math.sin(p1) * math.sin(p2) + math.cos(p1) * math.cos(p2) * math.cos(dl)
    return 6371.0 * math.acos(max(-1.0, min(1.0, c)))


def by_distance(items, q, lat='latitude', lng='longitude'):
    if q.get('latitude') in (None, '', 'null') or q.get('longitude') in (None, '', 'null'):
        return list(items)
    la, ln = float(q['latitude']), float(q['longitude'])
    return sorted(items, key=lambda r: km(la, ln, r[lat], r[lng]))


def nearest_city(lat, lng):
    return min(S['cities'], key=lambda c: km(lat, lng, c['latitude'], c['longitude']))


# ---- users, login and codes

def roles_of(u):
    return [{'name': r, 'description': S['roles'].get(r, r)} for r in (u or {}).get('roles', [])]


def user_dto(u):
    return {'id': u['id'], 'name': u['username'], 'nickName': u['nickName'], 'gender': u.get('gender'),
            'avatarUrl': u.get('avatarUrl'), 'mobile': u['mobile'], 'roles': roles_of(u)}


def by_mobile(mobile):
    return next((u for u in S['users'].values() if u['mobile'] == mobile), None)


def add_user(mobile, password=''):
    u = {'id': new_id(), 'username': mobile, 'mobile': mobile, 'password': password, 'nickName': '用户' + mobile[-4:],
         'gender': '', 'avatarUrl': '', 'roles': ['ROLE_TOURIST'], 'balance': 0, 'depositState': 0}
    S['users'][mobile] = u
    return u


def issue(key, mobile):
    CODES[key] = '%06d' % random.randrange(1000000)
    print('SMS code for %s: %s' % (mobile, CODES[key]), flush=True)


def check_code(key, code):
    if not code or CODES.get(key) != code:
        raise Fail('验证码错误')
    del CODES[key]


def set_member(u, role):
    u['roles'] = [r for r in u['roles'] if r not in MEMBER_ROLES] + [role]


@route('GET', '/token/code/sms/{mobile}')
def token_sms(r, mobile):
    issue(mobile, mobile)
    return True


@route('POST', '/token/app/register')
def register(r):
    b = r.body
    check_code(b['mobile'], b.get('smsCode'))
    if by_mobile(b['mobile']) or b['mobile'] in S['users']:
        raise Fail('该手机号已注册')
    if not b.get('password'):
        raise Fail('请输入密码')
    add_user(b['mobile'], b['password'])
    return True


@route('PUT', '/token/app/modify-password')
def modify_password(r):
    b = r.body
    check_code(b['mobile'], b.get('smsCode'))
    u = by_mobile(b['mobile'])
    if not u or not b.get('password'):
        raise Fail('该手机号未注册' if not u else '请输入密码')
    u['password'] = b['password']
    return True


@route('POST', '/token/oauth/token')
def login(r):
    b = r.body
    if b.get('grant_type') == 'sms':
        check_code(b.get('mobile'), b.get('smscode'))
        u = by_mobile(b['mobile']) or add_user(b['mobile'])
    else:
        u = S['users'].get(b.get('username')) or by_mobile(b.get('username'))
        if not u or not u['password'] or u['password'] != b.get('password'):
            raise Fail('用户名或密码错误')
    token = uuid.uuid4().hex
    TOKENS[token] = u['username']
    return {'access_token': token, 'token_type': 'Bearer', 'username': u['username'], 'scope': 'read write'}


@route('GET', '/user/user/getUserInfo', True)
def user_info(r):
    return user_dto(r.user)


@route('PUT', '/user/user/update/userInfo', True)
def update_user(r):
    r.user.update({k: r.body[k] for k in ('nickName', 'gender', 'avatarUrl') if r.body.get(k) is not None})
    return r.user['id']


@route('PUT', '/user/user/update/certificationInfo', True)
def save_agent_info(r):
    b = r.body
    if not b.get('realName') or not b.get('idCardNo'):
        raise Fail('请填写姓名和身份证号')
    r.user['agentInfo'] = {k: b.get(k, '') for k in ('realName', 'idCardNo', 'mobile', 'email', 'userType')}
    if b.get('userType') in AGENT_ROLES and b['userType'] not in r.user['roles']:
        r.user['roles'].append(b['userType'])
    return r.user['id']


@route('GET', '/user/code/sms', True)
def user_sms(r):
    issue('user:' + r.user['username'], r.q.get('phone') or r.user['mobile'])
    return '验证码已发送'


@route('GET', '/user/code/sms/check', True)
def user_sms_check(r):
    check_code('user:' + r.user['username'], r.q.get('code'))
    return '验证通过'


@route('PUT', '/user/user/write-off', True)
def write_off(r):
    check_code('user:' + r.user['username'], r.q.get('code'))
    del S['users'][r.user['username']]
    for t in [t for t, n in TOKENS.items() if n == r.user['username']]:
        del TOKENS[t]
    return True


@route('GET', '/user/auth/web/findByUser', True)
def certificate(r):
    return r.user.get('cert') or {'state': '', 'resultMsg': ''}


@route('POST', '/user/auth/web/save', True)
def save_certificate(r):
    if not r.body.get('businessLicenseUrl') or not r.body.get('officialLetterUrl'):
        raise Fail('请上传营业执照和公函')
    r.user['cert'] = dict(r.body, state='审核中', resultMsg='')
    return True


@route('GET', '/user/basic/config/web/find')
def official_letter(r):
    return {'officialLetterFileUrl': BASE + 'files/' + LETTER}


# ---- files

def store(files):
    urls = []
    for _, name, data in files:
        fn = uuid.uuid4().hex + os.path.splitext(name or '')[1]
        with open(os.path.join(FILES, fn), 'wb') as f:
            f.write(data)
        urls.append(BASE + 'files/' + fn)
    return urls


@route('POST', '/file/uploadFile', True)
@route('POST', '/file/uploadImageAndCrtThumbImage', True)
def upload(r):
    return store(r.files)


@route('POST', '/community/web/attachments/actions/batch/upload', True)
def upload_attachments(r):
    out = [{'id': new_id(), 'owner': '', 'type': num(r.body.get('type')), 'url': u, 'fileGroup': 'files',
            'filePath': u[len(BASE):]} for u in store(r.files)]
    S['attachments'] += out
    return out


@route('GET', '/community/web/attachments/actions/list')
def attachments(r):
    return [a for a in S['attachments'] if str(a['type']) == r.q.get('type')]


# ---- common

@route('GET', '/community/web/services/telephones/actions/list')
def phones(r):
    return S['servicePhones']


@route('GET', '/community/web/app/get')
def app_version(r):
    return S['app']


@route('POST', '/community/web/app/save-or-update', True)
def save_app_version(r):
    S['app'].update(r.body)
    return True


@route('GET', '/community/web/protocol/list')
@route('GET', '/community/web/protocol/getOne')
def protocols(r):
    q = r.q
    found = sorted((p for p in S['protocols'] if all(not q.get(k) or p.get(k) == q[k] for k in ('type', 'title', 'channel'))
                    and p['version'] <= num(q.get('version'), 1 << 30)), key=lambda p: -p['version'])
    if r.path.endswith('getOne'):
        return one(found, '协议不存在')
    return page(found, q)


@route('GET', '/community/web/customers', True)
def customer(r):
    u = r.user
    return {'id': u['id'], 'balance': u['balance'], 'depositState': u['depositState'], 'deposit': u.get('deposit', 0)}


@route('GET', '/community/web/prices/rules')
def price_rules(r):
    return S['priceRule']


@route('POST', '/community/web/deposits/refunds/applies', True)
def refund_deposit(r):
    if r.q.get('customerId') != r.user['id']:
        raise Fail('客户不存在', 404)
    if r.user['depositState'] != 1:
        raise Fail('没有可退还的押金')
    r.user['depositState'] = 2
    return '申请成功'


# ---- payment: WeChat can't pay here, so only what the balance covers is paid

def wx(pay, amount):
    p = S['payment']
    f = {'appid': p['appId'], 'partnerid': p['partnerId'], 'prepayid': 'wx' + pay['payOrderId'] + str(amount),
         'package': 'Sign=WXPay', 'noncestr': uuid.uuid4().hex[:16], 'timestamp': str(int(time.time()))}
    sign = hashlib.md5(('&'.join('%s=%s' % kv for kv in sorted(f.items())) + '&key=' + p['key']).encode()).hexdigest().upper()
    return {'appId': f['appid'], 'partnerId': f['partnerid'], 'prepayId': f['prepayid'], 'packageValue': f['package'],
            'nonceStr': f['noncestr'], 'timeStamp': f['timestamp'], 'sign': sign, 'orderNo': pay['payOrderId']}


def new_pay(u, kind, amount, **info):
    if amount <= 0:
        raise Fail('金额错误')
    pay = dict(info, payOrderId=new_id(), username=u['username'], kind=kind, amount=amount, paid=False)
    S['pays'][pay['payOrderId']] = pay
    return pay


def prepay(u, pay, b):
    """Pays by balance (1), WeChat (2) or both (3); answers a MixedPayOrderDto."""
    way = num(b.get('paymentWay') or b.get('paymentType'), 2)
    part = min(u['balance'], pay['amount']) if way in (1, 3) else 0
    if way == 1 and part < pay['amount']:
        raise Fail('余额不足')
    pay['balancePart'] = part
    if part == pay['amount']:
        settle(pay)
    return {'isOrderFinished': pay['paid'], 'wxPayMpOrderResult': None if part == pay['amount'] else wx(pay, pay['amount'] - part)}


def settle(pay):
    u = S['users'][pay['username']]
    u['balance'] -= pay.get('balancePart', 0)
    pay['paid'] = True
    k = pay['kind']
    if k == 'rent':
        o = S['orders'][pay['rentOrderId']]
        if 'modify' in pay:
            o.update(pay['modify'], modifyOrder=True, amount=o['amount'] + pay['amount'])
        elif state(o) == ING:
            o['state'] = PAID
    elif k == 'recharge':
        u['balance'] += pay['amount']
        set_member(u, 'ROLE_SENIOR')
    elif k == 'deposit':
        u.update(depositState=1, deposit=pay['amount'])
        if 'ROLE_SENIOR' not in u['roles']:
            set_member(u, 'ROLE_REGULAR')
    elif k == 'hot':
        S['hotBids'].append({'momentId': pay['momentId'], 'price': pay['bid'], 'until': now() + pay['term']})
    elif k == 'vr':
        cam = one(S['cameras'], '未找到拍照设备', mpQr=pay['mpQr'])
        for i in pay['photoIndexes']:
            S['albums'].append({'id': new_id(), 'username': u['username'], 'url': cam['photos'][i], 'province': cam['province'],
                                'city': cam['city'], 'location': cam['location'], 'latitude': cam['latitude'],
                                'longitude': cam['longitude'], 'createAt': now()})
    elif k == 'agent':
        p = one(S['agentProxies'], '代理不存在', motorhomeProxyId=pay['motorhomeProxyId'])
        p['goldServings'] += pay['gold']
        p['platinumServings'] += pay['platinum']
        S['agentBuys'].append({'username': u['username'], 'motorhomeProxyId': p['motorhomeProxyId'], 'num': pay['gold'] + pay['platinum']})


@route('POST', '/community/web/customers/recharge/actions/order', True)
def recharge_order(r):
    return prepay(r.user, new_pay(r.user, 'recharge', num(r.body.get('amount'))), r.body)


@route('POST', '/community/web/customers/deposit/actions/order', True)
def deposit_order(r):
    amount = num(r.body.get('amount'))
    if amount < S['priceRule']['memberDepositAmount']:
        raise Fail('押金不能低于%.2f元' % (S['priceRule']['memberDepositAmount'] / 100))
    return prepay(r.user, new_pay(r.user, 'deposit', amount), r.body)


@route('POST', '/community/web/moment/support/order', True)
def hot_order(r):
    one(S['moments'], '旅行志不存在', id=r.body.get('momentId'))
    rule, bid = S['hotRule'], num(r.body.get('price'))
    if bid < 0:
        raise Fail('出价错误')
    pay = new_pay(r.user, 'hot', rule['basePrice'] + bid, momentId=r.body['momentId'], bid=bid, term=rule['term'])
    return prepay(r.user, pay, r.body)


@route('POST', '/community/web/photo-op/order', True)
def vr_order(r):
    b = r.body
    op = one(S['photoOps'], '拍照记录不存在', id=b.get('opId'))
    cam = one(S['cameras'], '未找到拍照设备', mpQr=op['mpQr'])
    idx = [num(i) for i in b.get('photoIndexes') or []]
    if not idx or any(not 0 <= i < len(cam['photos']) for i in idx):
        raise Fail('请选择照片')
    return prepay(r.user, new_pay(r.user, 'vr', cam['price'], mpQr=cam['mpQr'], photoIndexes=idx), b)


@route('POST', '/community/web/motorhome/proxy/order', True)
def agent_order(r):
    b, rule = r.body, S['agentRule']
    p = one(S['agentProxies'], '代理不存在', motorhomeProxyId=b.get('motorhomeProxyId'))
    gold, plat = num(b.get('buyGoldServings')), num(b.get('buyPlatinumServings'))
    if gold + plat <= 0 or p['goldServings'] + gold > rule['goldLimit'] or p['platinumServings'] + plat > rule['platinumLimit']:
        raise Fail('可购买份数不足')
    pay = new_pay(r.user, 'agent', gold * rule['goldFee'] + plat * rule['platinumFee'], motorhomeProxyId=p['motorhomeProxyId'],
                  gold=gold, platinum=plat)
    return prepay(r.user, pay, b)


@route('POST', '/rent/rent/rmsRentOrder/unifiedOrder', True)
def rent_prepay(r):
    o = my_order(r, r.body.get('rentOrderId') or r.body.get('orderId'))
    if state(o) != ING:
        raise Fail('订单不是待付款状态')
    return prepay(r.user, S['pays'][o['payOrderId']], r.body)


@route('GET', '/rent/rent/rmsRentOrder/queryPayOrder', True)
def pay_state(r):
    pay = S['pays'].get(r.q.get('payOrderId'))
    if not pay or pay['username'] != r.user['username']:
        raise Fail('支付订单不存在', 404)
    return pay['paid']


# ---- motor homes and rent orders

def busy(mh_id, start, end, skip=None):
    return any(o['caravanInfoId'] == mh_id and o is not skip and state(o) in (ING, PAID, UNDERWAY)
               and o['takeTime'] < end and start < o['returnTime'] for o in S['orders'].values())


def state(o):
    t = now()
    if o['state'] == ING and t > o['expiredTime']:
        o['state'] = EXPIRE
    if o['state'] in (PAID, UNDERWAY):
        o['state'] = FINISH if t >= o['returnTime'] else UNDERWAY if t >= o['takeTime'] else PAID
    return o['state']


def order_dto(o):
    return dict(o, state=state(o), modifyType=1 if o['state'] == PAID else 2)


def owns(o, u):
    return o['username'] == u['username'] or o['operatorId'] == u['id']


def my_order(r, rent_order_id):
    o = S['orders'].get(str(rent_order_id))
    if not o or not owns(o, r.user):
        raise Fail('订单不存在', 404)
    return o


def add_order(u, mh, take, ret):
    days = (ret - take) // DAY
    if days < 1:
        raise Fail('租期至少一天')
    if busy(mh['id'], take, ret):
        raise Fail('该时段房车已被预订')
    keys = [k for k in mh if k.startswith(('takeCar', 'returnCar'))] + ['title', 'operatorId', 'operatorType', 'contact', 'deviceId', 'price']
    o = {k: mh.get(k) for k in keys}
    o.update(rentOrderId=new_id(), username=u['username'], caravanInfoId=mh['id'], url=(mh['attachmentDTOS'] or [{}])[0].get('url', ''),
             takeTime=take, returnTime=ret, days=days, amount=mh['price'] * days, createTime=now(),
             expiredTime=now() + S['payment']['payMinutes'] * 60000, state=ING, modifyOrder=False, refundReason='', refundRejectReason='')
    o['payOrderId'] = new_pay(u, 'rent', o['amount'], rentOrderId=o['rentOrderId'])['payOrderId']
    S['orders'][o['rentOrderId']] = o
    return o


def refund_rate(take):
    hours = (take - now()) / 3600000
    return next((x['rate'] for x in S['refundRules'] if hours >= x['hoursBefore']), S['refundRules'][-1]['rate'])


def calc(b):
    """Fee difference of a change (1), renewal (2) or cancel (3): price per day times the change in days."""
    price, take0, ret0 = num(b.get('price')), num(b.get('originalTakeTime')), num(b.get('originalReturnTime'))
    new = 0
    if num(b.get('type')) != 3:
        new = (num(b.get('modifyReturnTime')) - num(b.get('modifyTakeTime'), take0)) // DAY
        if new < 1:
            raise Fail('租期至少一天')
    diff = price * (new - (ret0 - take0) // DAY)
    rate = refund_rate(take0) if diff < 0 else 0
    fee = round(-diff * rate)
    return {'amount': max(diff, 0), 'rate': rate, 'serviceFee': fee, 'refundAmount': max(-diff, 0) - fee}


@route('GET', '/rent/rent/app/list')
def motorhomes(r):
    q, start, end = r.q, num(r.q.get('startTime')), num(r.q.get('endTime'))
    found = [dict(m, inUse=busy(m['id'], start, end)) for m in S['motorhomes']
             if (not q.get('city') or m['takeCarCity'].startswith(q['city'])) and (not q.get('operatorType') or str(m['operatorType']) == q['operatorType'])]
    return page(found, q)


@route('GET', '/community/web/aggregate-search/list')
def search(r):
    q, t, w = r.q, now(), r.q.get('keywords')
    mhs = [dict(m, inUse=busy(m['id'], t, t + DAY)) for m in S['motorhomes'] if words_in(m, w, 'title', 'modelName', 'takeCarCity', 'takeCarAddressDetail')]
    return {'motorhomeInfoDtoQueryResult': page(by_distance(mhs, q, 'takeCarLatitude', 'takeCarLongitude'), {}),
            'informationPageableDTOQueryResult': page([n for n in S['news'] if words_in(n, w, 'title', 'content')], {}),
            'scenicSpotPageableDTOQueryResult': page(by_distance([s for s in S['scenicSpots'] if words_in(s, w, 'title', 'about')], q), {})}


@route('POST', '/rent/rent/rmsRentOrder/createOrder', True)
def create_order(r):
    b = r.body
    mh = one(S['motorhomes'], '房车不存在', id=b.get('caravanInfoId'))
    o = add_order(r.user, mh, num(b.get('takeTime')), num(b.get('returnTime')))
    return {k: o[k] for k in ('rentOrderId', 'expiredTime', 'payOrderId')}


@route('POST', '/community/web/motorhomes/orders', True)
def order_car(r):
    t = now()
    return add_order(r.user, one(S['motorhomes'], '房车不存在', id=r.body.get('motorhomeId')), t, t + DAY)['rentOrderId']


@route('GET', '/community/web/motorhomes/orders/{oid}/fee/actions/calculate', True)
def order_fee(r, oid):
    return {'totalAmount': my_order(r, oid)['amount']}


@route('GET', '/rent/rent/rmsRentOrder/queryOrder', True)
def order_detail(r):
    return order_dto(my_order(r, r.q.get('rentOrderId')))


@route('GET', '/rent/rent/rmsRentOrder/list', True)
def orders(r):
    states = {num(s) for s in (r.q.get('state') or '').split(',') if s.strip()}
    mine = [order_dto(o) for o in S['orders'].values() if owns(o, r.user)]
    return page(sorted((o for o in mine if not states or o['state'] in states), key=lambda o: -o['createTime']), r.q)


@route('POST', '/rent/rent/rmsRentOrder/calculatePrice', True)
def calculate_price(r):
    return calc(r.body)


@route('POST', '/rent/rent/rmsRentOrder/cancel', True)
def cancel_order(r):
    o = my_order(r, r.body.get('rentOrderId'))
    st = state(o)
    if st not in (ING, PAID):
        raise Fail('当前订单状态不可取消')
    if st == PAID:
        o['refundAmount'] = calc({'type': 3, 'price': o['price'], 'originalTakeTime': o['takeTime'], 'originalReturnTime': o['returnTime']})['refundAmount']
    o['state'] = CANCEL
    return True


@route('POST', '/rent/rent/rmsRentOrder/applyFor/refund', True)
def apply_refund(r):
    o = my_order(r, r.body.get('rentOrderId'))
    if state(o) != FINISH:
        raise Fail('当前订单状态不可申请退款')
    o.update(state=REFUND_APPLY, refundReason=r.body.get('refundReason') or '')
    return True


@route('DELETE', '/rent/rent/rmsRentOrder/delete', True)
def delete_order(r):
    o = my_order(r, r.q.get('rentOrderId'))
    if state(o) in (ING, PAID, UNDERWAY, REFUND_APPLY, REFUND_ING):
        raise Fail('当前订单状态不可删除')
    del S['orders'][o['rentOrderId']]
    return True


@route('POST', '/rent/rent/rmsRentOrder/modifyOrder', True)
def modify_order(r):
    b = r.body
    o = my_order(r, b.get('rentOrderId'))
    st = state(o)
    if st not in (PAID, UNDERWAY) or (st == PAID and o['modifyOrder']):
        raise Fail('当前订单不可修改')
    take = o['takeTime'] if st == UNDERWAY else num(b.get('takeTime'))
    ret = num(b.get('returnTime'))
    c = calc({'type': 1, 'price': o['price'], 'originalTakeTime': o['takeTime'], 'originalReturnTime': o['returnTime'],
              'modifyTakeTime': take, 'modifyReturnTime': ret})
    if busy(o['caravanInfoId'], take, ret, o):
        raise Fail('该时段房车已被预订')
    change = {'takeTime': take, 'returnTime': ret, 'days': (ret - take) // DAY}
    if c['amount'] > 0:
        return prepay(r.user, new_pay(r.user, 'rent', c['amount'], rentOrderId=o['rentOrderId'], modify=change), {})['wxPayMpOrderResult']
    o.update(change, modifyOrder=True, amount=o['amount'] - c['refundAmount'] - c['serviceFee'])
    return True  # no data would reach the app as an error, and it reloads on an answer


@route('GET', '/community/web/motorhomes/relays/states/actions/query', True)
def controls(r):
    d = device(r)
    if d not in S['equipment']:
        raise Fail('设备不存在', 404)
    return S['equipment'][d]


def device(r):
    """The app names a device by its code (rent order scan) or by its motor home's id (operator, cleaner)."""
    d = r.q.get('deviceId')
    return next((m['deviceId'] for m in S['motorhomes'] if m['id'] == d), d)


@route('POST', '/community/web/motorhomes/commands/actions/send', True)
def send_command(r):
    sw = one(S['equipment'].get(device(r), []), '设备不存在', switchName=r.body.get('k'))
    sw['isOn'] = r.body.get('v')
    return True


@route('GET', '/community/web/motorhomes/list/by-operator', True)
def operator_motorhomes(r):
    return page([m for m in S['motorhomes'] if m['operatorId'] == r.user['id']], r.q)


@route('PUT', '/community/web/motorhomes/{mid}/points', True)
def return_point(r, mid):
    m = one(S['motorhomes'], '房车不存在', id=mid, operatorId=r.user['id'])
    m.update(returnCarLongitude=float(r.body['longitude']), returnCarLatitude=float(r.body['latitude']))
    return mid


@route('GET', '/community/web/cleaner/open-door/{device}', True)
def open_door(r, device):
    m = one(S['motorhomes'], '设备不存在', deviceId=device)
    c = S['cleanings'].get(device)
    if not c or c['endAt'] <= now():
        c = S['cleanings'][device] = {'createAt': now(), 'endAt': now() + S['cleanMinutes'] * 60000, 'motorhomeId': m['id']}
    return c


# ---- community

def follows(a, b):
    return any(f['from'] == a and f['to'] == b for f in S['follows'])


def person(u, me):
    return {'username': u['username'], 'nickName': u['nickName'], 'avatarUrl': u.get('avatarUrl'), 'roles': roles_of(u),
            'attentionState': int(follows(me, u['username']))}


def moment_dto(m, me):
    a = S['users'].get(m['username'], {})
    likes = [x for x in S['likes'] if x['ownerId'] == m['id']]
    return dict(m, nickname=a.get('nickName', m.get('nickname')), avatar=a.get('avatarUrl', m.get('avatar')), roles=roles_of(a),
                likeItNumber=len(likes), likeState=int(any(x['username'] == me for x in likes)),
                favoriteState=int(marked('favorites', me, m['id'])),
                commentNumber=sum(c['ownerId'] == m['id'] for c in S['comments']), attentionState=int(follows(me, m['username'])))


def marked(kind, name, mid):
    return any(x['username'] == name and x['ownerId'] == mid for x in S[kind])


def moments_page(r, keep, key=lambda m: -m['createAt']):
    me = r.me
    p = page(sorted((m for m in S['moments'] if (m['state'] == 2 or m['username'] == me) and keep(m)), key=key), r.q)
    p['content'] = [moment_dto(m, me) for m in p['content']]
    return p


def moment(oid):
    return one(S['moments'], '旅行志不存在', id=oid)


def hot_bids():
    bids = {}
    for b in S['hotBids']:
        if b['until'] > now():
            bids[b['momentId']] = max(bids.get(b['momentId'], 0), b['price'])
    return bids


@route('GET', '/community/web/moments/findByAttention', True)
def moments_followed(r):
    return moments_page(r, lambda m: follows(r.me, m['username']))


@route('GET', '/community/web/moments/findHotMoments')
def moments_hot(r):
    bids = hot_bids()
    return moments_page(r, lambda m: m['id'] in bids, lambda m: -bids[m['id']])


@route('GET', '/community/web/moments/actions/list')
def moments_city(r):
    return moments_page(r, lambda m: m['province'] == r.q.get('province') and r.q.get('city') in (None, m['city']))


@route('GET', '/community/web/moments/actions/queryByLikeIt', True)
def moments_liked(r):
    return moments_page(r, lambda m: marked('likes', r.q.get('username'), m['id']))


@route('GET', '/community/web/moments/actions/queryByFavorite', True)
def moments_collected(r):
    return moments_page(r, lambda m: marked('favorites', r.q.get('username'), m['id']))


@route('GET', '/community/web/moments/actions/nearby')
def moments_nearby(r):
    q = r.q
    rng = one(S['geo'], '距离范围不存在', geoLevel=q.get('geoLevel'))['distanceRange']
    la, ln = float(q['latitude']), float(q['longitude'])
    return moments_page(r, lambda m: km(la, ln, m['latitude'], m['longitude']) <= rng, lambda m: km(la, ln, m['latitude'], m['longitude']))


@route('GET', '/community/web/moments/actions/queryByUsername')
def moments_of(r):
    return moments_page(r, lambda m: m['username'] == r.q.get('username') and r.q.get('state') in (None, str(m['state'])))


@route('GET', '/community/web/geo-code-table/find')
def geo(r):
    return S['geo']


@route('POST', '/community/web/moments', True)
def publish_moment(r):
    b, mid = r.body, new_id()
    if not b.get('attachmentQoList'):
        raise Fail('请上传视频或图片')
    lat, lng = float(b.get('latitude') or 0), float(b.get('longitude') or 0)
    c = nearest_city(lat, lng)
    S['moments'].append({'id': mid, 'username': r.me, 'nickname': b.get('nickname') or r.user['nickName'], 'avatar': b.get('avatar'),
                         'content': b.get('content', ''), 'location': b.get('location', ''), 'latitude': lat, 'longitude': lng,
                         'province': c['province'], 'city': c['city'], 'panoramaUrl': None, 'createAt': now(), 'state': 2,
                         'attachmentDtoList': [dict(a, owner=mid) for a in b['attachmentQoList']]})
    return mid


@route('DELETE', '/community/web/moments/{mid}', True)
def delete_moment(r, mid):
    m = moment(mid)
    if m['username'] != r.me:
        raise Fail('只能删除自己的旅行志', 403)
    S['moments'].remove(m)
    for k in ('comments', 'likes', 'favorites'):
        S[k] = [x for x in S[k] if x['ownerId'] != mid]
    return True


@route('GET', '/community/web/social/comment/findComments')
def comments(r):
    out = []
    for c in sorted((c for c in S['comments'] if c['ownerId'] == r.q.get('ownerId')), key=lambda c: -c['commentDate']):
        p = person(S['users'].get(c['fromUsername'], {'username': c['fromUsername'], 'nickName': ''}), r.me)
        del p['username']
        out.append(dict(c, commentUserId=str(c['id']), **p))
    return page(out, r.q)


@route('POST', '/community/web/social/comment/save', True)
def add_comment(r):
    m = moment(r.body.get('ownerId'))
    if not (r.body.get('content') or '').strip():
        raise Fail('请填写评论内容')
    c = {'id': int(new_id()), 'ownerId': m['id'], 'fromUsername': r.me, 'toUsername': m['username'], 'content': r.body['content'], 'commentDate': now()}
    S['comments'].append(c)
    return c['id']


@route('DELETE', '/community/web/social/comment/delete', True)
def delete_comment(r):
    c = one(S['comments'], '评论不存在', id=r.body.get('commentUserId'), ownerId=r.body.get('ownerId'))
    if r.me not in (c['fromUsername'], c['toUsername']):
        raise Fail('只能删除自己的评论', 403)
    S['comments'].remove(c)
    return True


def toggle(kind, r, on):
    owner = r.body.get('ownerId') or r.q.get('ownerId')
    m = moment(owner)
    S[kind] = [x for x in S[kind] if not (x['username'] == r.me and x['ownerId'] == owner)]
    if on:
        S[kind].append(dict(username=r.me, ownerId=owner, toUsername=m['username'], date=now()))
    return m


@route('POST', '/community/web/social/likeit/save', True)
def like(r):
    toggle('likes', r, True)
    return float(sum(x['ownerId'] == r.body.get('ownerId') for x in S['likes']))


@route('DELETE', '/community/web/social/likeit/delete', True)
def unlike(r):
    return bool(toggle('likes', r, False))


@route('POST', '/community/web/social/favorite/save', True)
def collect(r):
    return bool(toggle('favorites', r, True))


@route('DELETE', '/community/web/social/favorite/delete', True)
def uncollect(r):
    return bool(toggle('favorites', r, False))


@route('POST', '/community/web/social/attention/save', True)
@route('DELETE', '/community/web/social/attention/delete', True)
def follow(r):
    to = one(S['users'].values(), '用户不存在', username=r.q.get('toUsername'))['username']
    if to == r.me:
        raise Fail('不能关注自己')
    S['follows'] = [f for f in S['follows'] if not (f['from'] == r.me and f['to'] == to)]
    if r.method == 'POST':
        S['follows'].append({'from': r.me, 'to': to, 'date': now()})
    return True


@route('GET', '/community/web/social/findMomentAttentionFansNumberAndUserInfo')
def travel_sum(r):
    u = one(S['users'].values(), '用户不存在', username=r.q.get('username'))
    n = u['username']
    return dict(person(u, r.me), momentNumber=sum(m['username'] == n and (m['state'] == 2 or n == r.me) for m in S['moments']),
                attentionNumber=sum(f['from'] == n for f in S['follows']), fansNumber=sum(f['to'] == n for f in S['follows']))


@route('GET', '/community/web/social/attention/findAttentions')
@route('GET', '/community/web/social/attention/findAttentionFans')
def follow_list(r):
    fans = r.path.endswith('Fans')
    names = [f['from' if fans else 'to'] for f in sorted(S['follows'], key=lambda f: -f['date']) if f['to' if fans else 'from'] == r.q.get('username')]
    return page([person(S['users'][n], r.me) for n in names if n in S['users']], r.q)


def messages(r, kind, text):
    sender = lambda x: x.get('fromUsername') or x['username']
    when = lambda x: x.get('commentDate') or x['date']
    out = []
    for x in sorted((x for x in S[kind] if x['toUsername'] == r.me and sender(x) != r.me), key=lambda x: -when(x)):
        u = S['users'].get(sender(x), {'nickName': '', 'roles': []})
        m = next((m for m in S['moments'] if m['id'] == x['ownerId']), None)
        d = when(x)
        who = {'avatarUrl': u.get('avatarUrl'), 'nickName': u['nickName'], 'content': text(x), 'commentDate': d, 'likeItDate': d}
        out.append({'commentUsersDto': who, 'likeItUsersDto': who, 'roles': roles_of(u), 'listCityMomentDto': m and moment_dto(m, r.me)})
    return page(out, r.q)


@route('GET', '/community/web/moments/findCommentsByUsername', True)
def comment_messages(r):
    return messages(r, 'comments', lambda x: x['content'])


@route('GET', '/community/web/moments/findLikeItsByUsername', True)
def like_messages(r):
    return messages(r, 'likes', lambda x: '赞了你的旅行志')


@route('GET', '/community/web/route/plan/find', True)
def routes(r):
    return page(sorted((x for x in S['routes'] if x['username'] == r.me), key=lambda x: -x['createAt']), r.q)


@route('POST', '/community/web/route/plan/saveByMomentIds', True)
def save_route(r):
    ms = [moment(str(i)) for i in r.body or []]
    if len(ms) < 1:
        raise Fail('请选择旅行志')
    S['routes'].append({'id': int(new_id()), 'username': r.me, 'createAt': now(), 'routePlanDestinationsDtos': [
        {'latitude': m['latitude'], 'longitude': m['longitude'], 'location': m['location']} for m in ms]})
    return True


@route('DELETE', '/community/web/route/plan/delete', True)
def delete_routes(r):
    ids = {num(i) for i in r.body or []}
    S['routes'] = [x for x in S['routes'] if not (x['username'] == r.me and x['id'] in ids)]
    return True


@route('GET', '/community/web/moment/hot/rule/findOne')
def hot_rule(r):
    return dict(S['hotRule'], maximumBid=max(hot_bids().values(), default=0))


# ---- used cars

CAR_FIELDS = ('title', 'brand', 'type', 'model', 'detailParams', 'firstRegistrationTime', 'registrationProvince', 'registrationCity',
              'totalMileage', 'currentProvince', 'currentCity', 'changeNumber', 'degreeOldNew', 'description', 'originalPrice',
              'expectPrice', 'contact', 'realName', 'idCardNo')


def car(r, cid, own=False):
    c = one(S['cars'], '车辆不存在', id=cid)
    if (own or c['reviewState'] != 2) and c['seller'] != r.me:
        raise Fail('车辆不存在', 404)
    return c


@route('GET', '/secondhand/sc/motorhomeType/listAllAndTemplates')
def car_types(r):
    return S['carTypes']


@route('POST', '/secondhand/sc/app/findAll')
def cars(r):
    q, states = r.q, [num(s) for s in r.body or []]
    found = [dict(c, urls=[a['url'] for a in c['motorhomeAttachmentDTOS']]) for c in S['cars']
             if (c['reviewState'] == 2 or c['seller'] == r.me) and (not states or c['reviewState'] in states)
             and all(not q.get(k) or c[f] == q[k] or k == 'currentCity' and c[f].startswith(q[k]) for k, f in (('currentCity', 'currentCity'), ('type', 'type'), ('username', 'seller')))]
    sort = q.get('expectPrice')
    found.sort(key=lambda c: (c['expectPrice'] * (-1 if sort == 'desc' else 1)) if sort in ('asc', 'desc') else -c['createAt'])
    return page(found, q)


@route('GET', '/secondhand/sc/secondHandInfo/getInfo/{cid}')
def car_detail(r, cid):
    return car(r, cid)


@route('DELETE', '/secondhand/sc/secondHandInfo/delete/{cid}', True)
def delete_car(r, cid):
    S['cars'].remove(car(r, cid, True))
    return True


@route('POST', '/secondhand/sc/secondHandInfo/upload', True)
def publish_car(r):
    b = r.body
    if b.get('id'):
        c = car(r, b['id'], True)
    else:
        c = {'id': new_id(), 'seller': r.me, 'createAt': now(), 'motorhomeAttachmentDTOS': [], 'certAttachmentDTOS': []}
        S['cars'].append(c)
    c.update({k: b[k] for k in CAR_FIELDS if k in b}, reviewState=1 if num(b.get('reviewState'), 1) else 0, reviewNote='')
    gone = {a.get('id') or a.get('url') for a in b.get('removeAttachmentDTOS') or []}
    for k in ('motorhomeAttachmentDTOS', 'certAttachmentDTOS'):  # a replaced certificate keeps its place (front, back)
        c[k] = [None if (a['id'] in gone or a['url'] in gone) else a for a in c[k]]
    for a in b.get('addAttachmentDTOS') or []:
        lst = c['motorhomeAttachmentDTOS' if num(a.get('type')) == 1 else 'certAttachmentDTOS']
        a = dict(a, id=new_id(), owner=c['id'])
        if None in lst:
            lst[lst.index(None)] = a
        else:
            lst.append(a)
    for k in ('motorhomeAttachmentDTOS', 'certAttachmentDTOS'):
        c[k] = [a for a in c[k] if a]
    return True


# ---- agents

def agent_dto(p, me):
    return dict(p, buyNum=sum(x['num'] for x in S['agentBuys'] if x['username'] == me and x['motorhomeProxyId'] == p['motorhomeProxyId']))


@route('GET', '/community/web/motorhome/proxy/find')
def agents(r):
    return page([agent_dto(p, r.me) for p in S['agentProxies']], r.q)


@route('GET', '/community/web/motorhome/proxy/findBuyByRole', True)
def bought_agents(r):
    return page([d for d in (agent_dto(p, r.me) for p in S['agentProxies']) if d['buyNum'] > 0], r.q)


@route('GET', '/community/web/motorhome/proxy/rule')
def agent_rule(r):
    return S['agentRule']


# ---- news, scenic spots, VR photos

@route('GET', '/community/web/information/findAll')
def news(r):
    return page(sorted((n for n in S['news'] if words_in(n, r.q.get('title'), 'title')), key=lambda n: -n['updateAt']), r.q)


@route('GET', '/community/web/information/find-one/{nid}')
def news_detail(r, nid):
    return one(S['news'], '资讯不存在', id=nid)


@route('GET', '/community/web/scenic-spot/findAll')
def scenic(r):
    return page(by_distance([s for s in S['scenicSpots'] if words_in(s, r.q.get('title'), 'title')], r.q), r.q)


@route('GET', '/community/web/scenic-spot/find-one/{sid}')
def scenic_detail(r, sid):
    return one(S['scenicSpots'], '景点不存在', id=sid)


@route('GET', '/community/web/photo-op/start-taking-photos')
def start_photos(r):
    cam = one(S['cameras'], '未找到拍照设备', mpQr=r.q.get('mpQr'))
    op = {'id': new_id(), 'mpQr': cam['mpQr'], 'opNumber': 0, 'startAt': now()}
    S['photoOps'].append(op)
    return {'id': op['id'], 'opNumber': 0}


@route('GET', '/community/web/photo-op/end-taking-photos')
def end_photos(r):
    op = one(S['photoOps'], '拍照记录不存在', id=r.q.get('id'), mpQr=r.q.get('mpQr'))
    op['opNumber'] = len(one(S['cameras'], '未找到拍照设备', mpQr=op['mpQr'])['photos'])
    return {'id': op['id'], 'opNumber': op['opNumber']}


@route('GET', '/community/web/photo-op/get-photo-caches')
def photo_caches(r):
    op = one(S['photoOps'], '拍照记录不存在', id=r.q.get('opId'), mpQr=r.q.get('mpQr'))
    return one(S['cameras'], '未找到拍照设备', mpQr=op['mpQr'])['photos'][:op['opNumber']]


@route('GET', '/community/web/photo-album/find-all', True)
def albums(r):
    return page(sorted((a for a in S['albums'] if a['username'] == r.me), key=lambda a: -a['createAt']), r.q)


# ---- HTTP

class Req:
    pass


def parse_body(ctype, raw):
    if 'multipart/' in ctype:
        msg = email.message_from_bytes(b'Content-Type: ' + ctype.encode() + b'\r\n\r\n' + raw)
        fields, files = {}, []
        for p in msg.get_payload():
            name, data = p.get_param('name', header='content-disposition'), p.get_payload(decode=True)
            if p.get_filename() is None:
                fields[name] = data.decode()
            else:
                files.append((name, p.get_filename(), data))
        return fields, files
    if 'urlencoded' in ctype:
        return {k: v[0] for k, v in parse_qs(raw.decode(), keep_blank_values=True).items()}, []
    return (json.loads(raw) if raw.strip() else {}), []


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def log_message(self, *args):
        pass

    def send(self, status, body, ctype='application/json;charset=utf-8'):
        self.send_response(status)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def serve(self):
        u = urlsplit(self.path.encode('latin-1').decode('utf-8', 'replace'))  # raw UTF-8 in the URL
        path = re.sub('/+', '/', u.path)
        raw = self.rfile.read(int(self.headers.get('Content-Length') or 0))
        if self.command == 'GET' and path.startswith('/files/'):
            f = os.path.join(FILES, os.path.basename(path))
            if os.path.isfile(f):
                with open(f, 'rb') as fh:
                    return self.send(200, fh.read(), mimetypes.guess_type(f)[0] or 'application/octet-stream')
            return self.send(404, b'')
        match = next(((fn, login, m.groupdict()) for meth, rx, fn, login in ROUTES
                      for m in [rx.match(path)] if m and meth == self.command), None)
        if not match:
            out, status = {'code': 404, 'msg': '接口不存在', 'data': None}, 404
        else:
            fn, login, args = match
            status, r = 200, Req()
            r.method, r.path = self.command, path
            r.q = {k: v[0] for k, v in parse_qs(u.query, keep_blank_values=True).items()}
            try:
                r.body, r.files = parse_body(self.headers.get('Content-Type') or '', raw)
                with LOCK:
                    auth = (self.headers.get('Authorization') or '').split()
                    r.user = S['users'].get(TOKENS.get(auth[-1])) if len(auth) == 2 and auth[0].lower() == 'bearer' else None
                    r.me = r.user and r.user['username']
                    if login and not r.user:
                        raise Fail('请先登录', 401)
                    out = {'code': SUCCESS, 'msg': 'SUCCESS', 'data': fn(r, **args)}
            except Fail as e:
                out = {'code': e.code, 'msg': str(e), 'data': None}
            except (KeyError, ValueError, TypeError, AttributeError) as e:
                out = {'code': 400, 'msg': '请求参数错误：%s' % e, 'data': None}
        self.send(status, json.dumps(out, ensure_ascii=False).encode())

    do_GET = do_POST = do_PUT = do_DELETE = serve


def absolute(v):
    """Data URLs written as /files/... become absolute URLs of this server."""
    if isinstance(v, dict):
        return {k: absolute(x) for k, x in v.items()}
    if isinstance(v, list):
        return [absolute(x) for x in v]
    return BASE + v[1:] if isinstance(v, str) and v.startswith('/files/') else v


def load(path):
    with open(path, encoding='utf-8') as f:
        d = absolute(json.load(f))
    d['users'] = {u['username']: dict({'gender': '', 'avatarUrl': '', 'balance': 0, 'depositState': 0, 'password': ''}, **u)
                  for u in d.get('users', [])}
    for m in d.get('moments', []):
        m.setdefault('createAt', now())
    for b in d.get('hotBids', []):
        b['until'] = now() + b.pop('term', d['hotRule']['term'])
    d['payment'] = dict({'appId': 'wx0000000000000000', 'partnerId': '1900000000', 'key': 'stub', 'payMinutes': 15},
                        **d.get('payment', {}))
    for k in ('orders', 'pays', 'cleanings', 'equipment', 'roles'):
        d.setdefault(k, {})
    for k in ('attachments', 'moments', 'comments', 'likes', 'favorites', 'follows', 'routes', 'cars', 'agentBuys', 'albums',
              'photoOps', 'hotBids'):
        d.setdefault(k, [])
    S.clear()
    S.update(d)
    with open(os.path.join(FILES, LETTER), 'w', encoding='utf-8') as f:
        f.write(S.get('officialLetter', ''))


def main():
    global BASE, FILES
    ap = argparse.ArgumentParser(description="Stand-in for the app's server")
    ap.add_argument('--port', type=int, default=8600)
    ap.add_argument('--data', default=os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data.json'))
    a = ap.parse_args()
    httpd = ThreadingHTTPServer(('127.0.0.1', a.port), Handler)
    httpd.daemon_threads = True
    BASE = 'http://127.0.0.1:%d/' % httpd.server_address[1]
    FILES = tempfile.mkdtemp(prefix='traveler-backend-')
    load(a.data)
    for sig in (signal.SIGINT, signal.SIGTERM):
        signal.signal(sig, lambda *_: threading.Thread(target=httpd.shutdown).start())
    print('listening on %s' % BASE, flush=True)
    httpd.serve_forever()
    httpd.server_close()
    shutil.rmtree(FILES, ignore_errors=True)


if __name__ == '__main__':
    main()
