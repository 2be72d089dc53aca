# Current price (screen 300): the quote of CURRENT_CODE with real-time prices, and the stock's
# lists (StockWindowListView) under tabs: info notes, news, its disclosures, trade-strategy
# videos, invest strategies, net info notes, videos and the market's disclosures. A row opens its
# body popup (SG170100..SG170600) or plays its video in the player (onVideoPlay). STOCK_CURRENT_TAB
# picks the first tab.
[form]
Size=540,923
BackColor=#FFFFFF

[axLabel lbName 0,0,300,66]
FontSize=28
FontStyle=3
Margin=20,0,0,0
TextColor=#FFFFFF
BackColor=#1F3B63

[axButton btSearch 440,8,90,50]
Text=검색
FontSize=22
TextColor=#FFFFFF

# the stock's charts: the AI chart (screen 310) and the trade-signal chart (screen 330)
[axButton btChart 300,8,68,50]
Text=차트
FontSize=22
TextColor=#FFFFFF

[axButton btSignal 370,8,68,50]
Text=신호
FontSize=22
TextColor=#FFFFFF

[axLabel lbCode 20,70,200,36]
FontSize=20
TextColor=#888888

[axOutput opPrice 20,106,240,70]
FontSize=40
FontStyle=3
Attribute=65
SubAttribute=32
TextColor=#333333
UpColor=#E8542F
DownColor=#3F7FD6

[axOutput opDiff 270,112,130,56]
FontSize=24
Attribute=65
SubAttribute=64
Align=2
TextColor=#333333
UpColor=#E8542F
DownColor=#3F7FD6

[axOutput opRate 400,112,120,56]
FontSize=24
Attribute=64
Format=0%
Align=2
TextColor=#333333
UpColor=#E8542F
DownColor=#3F7FD6

[axLabel lbVolume 270,70,250,36]
FontSize=18
Align=2
TextColor=#888888

[axTab tbList 0,190,540,54]
Tabs=정보노트,종목뉴스,공시,매매전략,투자전략,알짜정보,영상,전체공시
Ids=1,2,3,4,5,6,7,8
TabWidth=110
FontSize=22
FontStyle=3
TextColor=#888888
SelColor=#1F3B63
BackColor=#EEF1F5

[axBox boxListRect 0,248,540,600]

# the rows of the script-filled lists (columns as StockWindowListView reads them per type)
[axGrid grList 0,0,540,10]
Columns=40,40,40,40,40,40,40,40
Visible=false

# the market's disclosures (PIWOTITL): skey title code date
[axGrid grList2 0,0,540,10]
Columns=40,40,40,40
Visible=false

[axControl main 0,0,0,0]
Class=StockWindowListView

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

function pad(s, n)
  s = s or ""
  if #s >= n then return s:sub(1, n) end
  return s .. string.rep(" ", n - #s)
end

function signed(diff)
  local c = diff:sub(1, 1)
  if c == "1" or c == "2" then return "+" .. diff:sub(2) end
  if c == "4" or c == "5" then return "-" .. diff:sub(2) end
  if c == "3" then return diff:sub(2) end
  return diff
end

local KEY_QUOTE, KEY_LIST = 1, 2
local LIST_TYPES = { "InfoNote", "News", "CodeOfficial", "TradeStrategy", "InvestStrategy", "NetInfoNote", "VOD", "Official" }
-- the script-filled kinds: their TR and the widths of their row's fields (grid columns in order)
local GRID_TR = {
  News = { "PIWONEWS", { 16, 150, 20, 10 } },
  InvestStrategy = { "PIWOSTRA", { 16, 150, 20, 8, 6 } },
  VOD = { "PIWOVODL", { 16, 100, 20, 8, 8, 200, 200, 1 } },
  NetInfoNote = { "PIWONETN", { 100, 20, 10, 16 } },
}
local code = ""
local rts = ""
local listType = ""
local listMore = false
local listPage, listSave = "0000", ""

function OnInit()
  code = runtime:lu_pop("CURRENT_CODE") or ""
  lbCode:lu_settext(code)
  main:setVideoView("")
  requestQuote()
  local tab = tonumber(runtime:lu_pop("STOCK_CURRENT_TAB") or "")
  runtime:lu_push("STOCK_CURRENT_TAB", "")
  if tab == nil or LIST_TYPES[tab + 1] == nil then tab = 0 end
  tbList:lu_setid(tab + 1)
  selectList(tab + 1)
end

function requestQuote()
  form:lu_request("PISBGRID", KEY_QUOTE, "1" .. pad("", 14) .. "01" .. pad(code, 12))
end

-- the app's resume (MainActivity triggers it in the screen's view)
function refresh()
  requestQuote()
end

function btSearch_OnClick()
  runtime:lu_push("SEARCH_TAB", "2")
  form:lu_showscreen(1000)
end

function btChart_OnClick()
  form:lu_showscreen(310)
end

function btSignal_OnClick()
  form:lu_showscreen(330)
end

function tbList_OnClick(id)
  selectList(id)
end

-- the list of a tab: the TR kinds ask their first page through requestList, the grid kinds
-- through sendList (NetInfoNote waits for setList: its first page is asked here)
function selectList(id)
  listType = LIST_TYPES[id]
  listMore = false
  grList:clear()
  grList2:clear()
  main:clearList()
  main:setEventCode(code)
  main:setListType(listType)
  if listType == "InfoNote" or listType == "TradeStrategy" or listType == "CodeOfficial" then
    main:requestList("")
  elseif listType == "NetInfoNote" then
    requestPage(true)
  end
end

function requestPage(first)
  if listType == "Official" then
    form:lu_request("PIWOTITL", KEY_LIST, pad("", 6))
    return
  end
  local g = GRID_TR[listType]
  if g == nil then return end
  local head
  if first then
    head = "0" .. "0000" .. pad("", 80) .. " "
  else
    head = "2" .. listPage .. pad(listSave, 80) .. " "
  end
  form:lu_request(g[1], KEY_LIST, head .. pad(code, 12))
end

-- StockWindowListView: the first page of a grid kind
function sendList(arg)
  requestPage(true)
end

-- StockWindowListView: the list reached its end
function sendNextList(arg)
  if listMore then
    listMore = false
    requestPage(false)
  end
end

function OnRecv(key, data)
  if key == KEY_QUOTE then
    showQuote(data)
  elseif key == KEY_LIST then
    fillList(data)
  end
end

function OnRecvError(key, data)
  if key == KEY_LIST then main:setList(listType) end
end

-- a list page into grList (grList2 for the market's disclosures), then setList
function fillList(data)
  if listType == "Official" then
    local count, i = cut(data, 1, 4)
    for r = 0, (tonumber(count) or 0) - 1 do
      for c, w in ipairs({ 9, 150, 12, 8 }) do
        local v
        v, i = cut(data, i, w)
        grList2:lu_setitem(r, c - 1, v)
      end
    end
    main:setList("PIWOTITL")
    return
  end
  local g = GRID_TR[listType]
  if g == nil then return end
  local stat, i = cut(data, 1, 1)
  listPage, i = cut(data, i, 4)
  listSave, i = cut(data, i, 80)
  listMore = (stat == "1")
  local count
  count, i = cut(data, i, 4)
  local row = grList:getValidRowCount()
  for r = 1, tonumber(count) or 0 do
    for c, w in ipairs(g[2]) do
      local v
      v, i = cut(data, i, w)
      if listType == "InvestStrategy" and c == 4 and #v == 8 then v = v:sub(1, 4) .. "." .. v:sub(5, 6) .. "." .. v:sub(7, 8) end
      if listType == "InvestStrategy" and c == 5 and #v >= 4 then v = v:sub(1, 2) .. ":" .. v:sub(3, 4) end
      grList:lu_setitem(row, c - 1, v)
    end
    row = row + 1
  end
  main:setList(listType)
end

-- a video row or trade-strategy video: "url,title"; a video row's thumbnail and live flag are in grList
function onVideoPlay(msg)
  local url = msg:match("^[^,]*")
  local thumb, live = "", false
  for r = 0, grList:getValidRowCount() - 1 do
    if grList:lu_getitem(r, 5) == url then
      thumb, live = grList:lu_getitem(r, 6), grList:lu_getitem(r, 7) == "Y"
    end
  end
  AxScriptUtil:lu_showLandVideoView(url, thumb, live)
end

-- rts(12) code(12) name(40) price(9) diff(9) rate(9) open high low prev volume value (9 each)
function showQuote(data)
  local count, i = cut(data, 1, 4)
  if (tonumber(count) or 0) < 1 then
    lbName:lu_settext(code)
    return
  end
  local name, price, diff, rate, volume
  rts, i = cut(data, i, 12)
  _, i = cut(data, i, 12)
  name, i = cut(data, i, 40)
  price, i = cut(data, i, 9)
  diff, i = cut(data, i, 9)
  rate, i = cut(data, i, 9)
  for k = 1, 4 do _, i = cut(data, i, 9) end
  volume, i = cut(data, i, 9)
  lbName:lu_settext(name)
  showPrice(price, diff, rate, volume)
end

function showPrice(price, diff, rate, volume)
  local sign = rate:sub(1, 1)
  if sign ~= "+" and sign ~= "-" then sign = "" end
  opPrice:lu_setdata(sign .. price)
  opDiff:lu_setdata(signed(diff))
  opRate:lu_setdata(rate)
  if volume ~= "" then lbVolume:lu_settext("거래량 " .. volume) end
end

function OnRealData(c, push)
  if c ~= rts or rts == "" then return end
  showPrice(push:getData(23), push:getData(24), push:getData(25), push:getData(27))
end
