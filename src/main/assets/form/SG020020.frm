# The home list's top form: KOSPI and KOSDAQ with real-time prices (PISBGRID tab 5, domestic
# indices).
[form]
Size=540,177
BackColor=#F4F6F9

[axLabel lbName1 20,20,240,40]
FontSize=22
FontStyle=3
TextColor=#333333

[axOutput opPrice1 20,62,240,50]
FontSize=32
FontStyle=3
Attribute=65
SubAttribute=32
TextColor=#333333
UpColor=#E8542F
DownColor=#3F7FD6

[axOutput opDiff1 20,114,120,40]
FontSize=20
Attribute=65
SubAttribute=64
TextColor=#333333
UpColor=#E8542F
DownColor=#3F7FD6

[axOutput opRate1 140,114,120,40]
FontSize=20
Attribute=64
Format=0%
TextColor=#333333
UpColor=#E8542F
DownColor=#3F7FD6

[axLabel lbName2 280,20,240,40]
FontSize=22
FontStyle=3
TextColor=#333333

[axOutput opPrice2 280,62,240,50]
FontSize=32
FontStyle=3
Attribute=65
SubAttribute=32
TextColor=#333333
UpColor=#E8542F
DownColor=#3F7FD6

[axOutput opDiff2 280,114,120,40]
FontSize=20
Attribute=65
SubAttribute=64
TextColor=#333333
UpColor=#E8542F
DownColor=#3F7FD6

[axOutput opRate2 400,114,120,40]
FontSize=20
Attribute=64
Format=0%
TextColor=#333333
UpColor=#E8542F
DownColor=#3F7FD6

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

local KEY_INDEX = 1
local shown = {}   -- real-time code -> column 1 or 2

function request()
  form:lu_request("PISBGRID", KEY_INDEX, "5" .. string.rep(" ", 14))
end

function OnInit()
  request()
end

function refresh()
  request()
end

-- a diff led by a sign code (1, 2 up; 4, 5 down; 3 flat) or a sign char, as "+350"/"-350"/"350"
function signed(diff)
  local c = diff:sub(1, 1)
  if c == "1" or c == "2" then return "+" .. diff:sub(2) end
  if c == "4" or c == "5" then return "-" .. diff:sub(2) end
  if c == "3" then return diff:sub(2) end
  return diff
end

function show(n, price, diff, rate)
  local p, d, r = opPrice1, opDiff1, opRate1
  if n == 2 then p, d, r = opPrice2, opDiff2, opRate2 end
  local sign = ""
  if rate:sub(1, 1) == "-" then sign = "-" elseif rate:sub(1, 1) == "+" then sign = "+" end
  p:lu_setdata(sign .. price)
  d:lu_setdata(signed(diff))
  r:lu_setdata(rate)
end

-- the first two indices of the reply: rts(12) code(12) name(40) price(9) diff(9) rate(9) ...
function OnRecv(key, data)
  if key ~= KEY_INDEX then return end
  local count, i = cut(data, 1, 4)
  shown = {}
  for n = 1, math.min(2, tonumber(count) or 0) do
    local start = i
    local rts, name, price, diff, rate
    rts, i = cut(data, i, 12)
    _, i = cut(data, i, 12)
    name, i = cut(data, i, 40)
    price, i = cut(data, i, 9)
    diff, i = cut(data, i, 9)
    rate, i = cut(data, i, 9)
    _, i = cut(data, start, 218)
    shown[rts] = n
    local label = lbName1
    if n == 2 then label = lbName2 end
    label:lu_settext(name)
    show(n, price, diff, rate)
  end
end

function OnRealData(code, push)
  local n = shown[code]
  if n == nil then return end
  show(n, push:getData(23), push:getData(24), push:getData(25))
end
