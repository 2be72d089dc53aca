# Index (screen 901): the quote of the index CURRENT_CODE with real-time prices: price, change,
# rate, the day's open, high and low, and volume and trade value.
[form]
Size=540,923
BackColor=#FFFFFF

[axLabel lbName 0,0,440,66]
FontSize=28
FontStyle=3
Margin=20,0,0,0
TextColor=#FFFFFF
BackColor=#1F3B63

[axButton btSearch 440,8,90,50]
Text=검색
FontSize=22
TextColor=#FFFFFF

[axLabel lbCode 20,70,200,36]
FontSize=20
TextColor=#888888

[axOutput opPrice 20,106,280,70]
FontSize=40
FontStyle=3
Attribute=65
SubAttribute=32
TextColor=#333333
UpColor=#E8542F
DownColor=#3F7FD6

[axOutput opDiff 300,112,110,56]
FontSize=24
Attribute=65
SubAttribute=64
Align=2
TextColor=#333333
UpColor=#E8542F
DownColor=#3F7FD6

[axOutput opRate 410,112,110,56]
FontSize=24
Attribute=64
Format=0%
Align=2
TextColor=#333333
UpColor=#E8542F
DownColor=#3F7FD6

[axGrid grInfo 20,200,500,320]
Columns=200,300
ColAlign=0,2
RowHeight=64
FontSize=22
TextColor=#444444
LineColor=#DDDDDD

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

function signed(diff)
  local c = diff:sub(1, 1)
  if c == "1" or c == "2" then return "+" .. diff:sub(2) end
  if c == "4" or c == "5" then return "-" .. diff:sub(2) end
  if c == "3" then return diff:sub(2) end
  return diff
end

local KEY_QUOTE = 1
local ROWS = { "시가", "고가", "저가", "거래량", "거래대금(억)" }
local code, rts = "", ""
local values = {}

function OnInit()
  code = runtime:lu_pop("CURRENT_CODE") or ""
  lbCode:lu_settext(code)
  requestQuote()
end

function requestQuote()
  form:lu_request("PISBGRID", KEY_QUOTE, "1" .. string.rep(" ", 14) .. "01" .. code .. string.rep(" ", math.max(0, 12 - #code)))
end

-- the app's resume (MainActivity triggers it in the screen's view)
function refresh()
  requestQuote()
end

function btSearch_OnClick()
  runtime:lu_push("SEARCH_TAB", "2")
  form:lu_showscreen(1000)
end

function showInfo()
  for r, title in ipairs(ROWS) do
    grInfo:lu_setitem(r - 1, 0, title)
    grInfo:lu_setitem(r - 1, 1, values[r] or "")
  end
  grInfo:lu_refresh()
end

function showPrice(price, diff, rate)
  local sign = rate:sub(1, 1)
  if sign ~= "+" and sign ~= "-" then sign = "" end
  opPrice:lu_setdata(sign .. price)
  opDiff:lu_setdata(signed(diff))
  opRate:lu_setdata(rate)
end

-- rts(12) code(12) name(40) price(9) diff(9) rate(9) open high low prev volume value (9 each)
function OnRecv(key, data)
  if key ~= KEY_QUOTE then return end
  local count, i = cut(data, 1, 4)
  if (tonumber(count) or 0) < 1 then
    lbName:lu_settext(code)
    return
  end
  local name, price, diff, rate, v
  rts, i = cut(data, i, 12)
  _, i = cut(data, i, 12)
  name, i = cut(data, i, 40)
  price, i = cut(data, i, 9)
  diff, i = cut(data, i, 9)
  rate, i = cut(data, i, 9)
  values = {}
  for k = 1, 6 do
    v, i = cut(data, i, 9)
    values[#values + 1] = v
  end
  table.remove(values, 4)
  lbName:lu_settext(name)
  showPrice(price, diff, rate)
  showInfo()
end

function OnRealData(c, push)
  if c ~= rts or rts == "" then return end
  showPrice(push:getData(23), push:getData(24), push:getData(25))
  if push:getData(30) ~= "" then values[2] = push:getData(30) end
  if push:getData(31) ~= "" then values[3] = push:getData(31) end
  if push:getData(27) ~= "" then values[4] = push:getData(27) end
  showInfo()
end
