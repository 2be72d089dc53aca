# Screen 700: order linking. The stock of CURRENT_CODE (PISBGRID) and the broker apps: a tap on a
# broker opens its app at the order screen of the stock (the app tells the server, PISORDER), or
# its store page when it is not installed.
[form]
Size=540,923
BackColor=#FFFFFF

[axLabel lbTitle 15,10,510,60]
Text=주문 연결
FontSize=20
FontStyle=3

[axLabel lbStock 15,75,300,60]
FontSize=16
FontStyle=3

[axObject siPrice 315,75,210,60]
Class=AxSideImg
Data=UpImgName=icon_up.png:DownImgName=icon_down.png:ImgWidth=20:ImgHeight=20
FontSize=15
TextColor=#333333
BackColor=#FFFFFF

[axTab tbSide 15,145,510,60]
Tabs=매수,매도
Ids=1,2

[axGridEx grBroker 15,215,510,400]
Columns=370,140
RowHeight=80
TextColor=2
BackColor=#FFFFFF
ColClass0=AxMultiLineGridColumn
ColData0=FONTSIZE=14;FONTSTYLE=BOLD;ALIGNMENT=LEFT;MARGIN=0,8,0,0
ColAlign=0,1

[axLabel lbInfo 15,625,510,90]
Text=증권사 앱이 설치되어 있으면 그 앱의 주문 화면이 열리고, 없으면 설치 페이지로 이동합니다.
FontSize=12
TextColor=#888888

[script]
function cut(s, i, w)
  local j, used = i, 0
  while used < w and j <= #s do
    local b = s:byte(j)
    local n = (b < 0x80) and 1 or (b >= 0xF0 and 4) or (b >= 0xE0 and 3) or 2
    used = used + ((n == 1) and 1 or 2)
    j = j + n
  end
  return (s:sub(i, j - 1):gsub("^%s+", ""):gsub("%s+$", "")), j
end

function pad(s, w)
  return s .. string.rep(" ", math.max(0, w - #s))
end

-- per broker: its app, and the order screen values each app reads (buy, sell)
local BROKERS = {
  { name = "키움증권 영웅문S", pkg = "com.linkzen.app", view = { "002", "002" }, tab = { "", "" }, send = { "1", "2" } },
  { name = "대신증권 크레온", pkg = "com.daishin.creon", view = { "1", "1" }, tab = { "4001", "4002" }, send = { "", "" } },
  { name = "하나증권 원큐프로", pkg = "com.hanasec.stock", view = { "0801", "0801" }, tab = { "0", "1" }, send = { "", "" } },
  { name = "NH투자증권 나무", pkg = "com.wooriwm.txsmart", view = { "1", "0" }, tab = { "0801", "0802" }, send = { "", "" } },
}
local KEY_QUOTE = 1
local code, name = "", ""
local side = 1

function showBrokers()
  grBroker:lu_clear()
  for _, b in ipairs(BROKERS) do
    local state = "설치 필요"
    if AxScriptUtil:lu_onPackageCheck(b.pkg) then state = "앱 열기" end
    grBroker:lu_addrow(b.name .. " 주문 화면으로 연결\t" .. state)
  end
end

function OnInit()
  code = runtime:lu_pop("CURRENT_CODE") or ""
  if code == "" then
    lbStock:lu_settext("종목을 먼저 고르세요")
  else
    form:lu_request("PISBGRID", KEY_QUOTE, "1" .. pad("", 14) .. "01" .. pad(code, 12))
  end
  showBrokers()
end

-- back from a broker app or the store: the installed apps may have changed
function refresh()
  showBrokers()
end

-- count(4), then code(12) rts(12) name(40) price(9) diff(9) rate(9) ...
function OnRecv(key, data)
  if key ~= KEY_QUOTE then return end
  local count, i = cut(data, 1, 4)
  if (tonumber(count) or 0) < 1 then return end
  local price, rate
  _, i = cut(data, i, 24)
  name, i = cut(data, i, 40)
  price, i = cut(data, i, 9)
  _, i = cut(data, i, 9)
  rate = cut(data, i, 9)
  lbStock:lu_settext(name .. " " .. code)
  siPrice:lu_setText(price .. " " .. rate .. "%", rate)
end

function tbSide_OnClick(id)
  side = tonumber(id) or 1
end

function grBroker_OnClick(row, col)
  local b = BROKERS[row + 1]
  if b == nil then return end
  runtime:lu_push("ORDER_CODE", code)
  runtime:lu_push("ORDER_VIEW", b.view[side])
  runtime:lu_push("ORDER_VIEW_TAB", b.tab[side])
  runtime:lu_push("ORDER_SEND_GBN", b.send[side])
  if AxScriptUtil:lu_onPackageCheck(b.pkg) then
    AxScriptUtil:lu_onPackageRun(b.pkg, "", false)
  else
    AxScriptUtil:lu_onPackageRun(b.pkg, b.name .. " 앱이 없습니다. 설치 페이지로 이동합니다.", true)
  end
end
