# The full menu's top form: the user's membership (PISOMPOP) and KOSPI with an up or down arrow
# (PISBGRID tab 5, then its real-time ticks).
[form]
Size=540,190
BackColor=#1F3B63

[axLabel lbTitle 20,10,500,50]
Text=전체메뉴
FontSize=22
FontStyle=3
TextColor=#FFFFFF
BackColor=#1F3B63

[axObject rtUser 10,60,520,70]
Class=AxRichText
Data=UseMultiLine=true:MaxLine=2:Gravity=left|center
FontSize=15
TextColor=#FFFFFF
BackColor=#1F3B63

[axObject siIndex 10,132,520,50]
Class=AxSideImg
Data=UpImgName=icon_up.png:DownImgName=icon_down.png:ImgWidth=20:ImgHeight=20
FontSize=15
TextColor=#FFFFFF
BackColor=#1F3B63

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

local KEY_USER, KEY_INDEX = 1, 2
local rts, name = "", ""

function request()
  form:lu_request("PISOMPOP", KEY_USER, " ")
  form:lu_request("PISBGRID", KEY_INDEX, "5" .. string.rep(" ", 14))
end

function OnInit()
  request()
end

function refresh()
  request()
end

function showIndex(price, rate)
  siIndex:lu_setText(name .. "  " .. price .. "  " .. rate .. "%", rate)
end

-- PISOMPOP: grade(20) expiry(8) userId(12); PISBGRID: count(4), then 218-byte rows
-- code(12) rts(12) name(40) price(9) diff(9) rate(9) ...
function OnRecv(key, data)
  if key == KEY_USER then
    local grade, i = cut(data, 1, 20)
    local expiry = cut(data, i, 8)
    local text = grade
    if #expiry == 8 then
      text = text .. "\n이용기간 " .. expiry:sub(1, 4) .. "." .. expiry:sub(5, 6) .. "." .. expiry:sub(7, 8) .. "까지"
    end
    rtUser:lu_setText(text)
  elseif key == KEY_INDEX then
    local count, i = cut(data, 1, 4)
    if (tonumber(count) or 0) < 1 then return end
    local price, rate
    _, i = cut(data, i, 12)
    rts, i = cut(data, i, 12)
    name, i = cut(data, i, 40)
    price, i = cut(data, i, 9)
    _, i = cut(data, i, 9)
    rate = cut(data, i, 9)
    showIndex(price, rate)
  end
end

function OnRealData(code, push)
  if code ~= rts then return end
  showIndex(push:getData(23), push:getData(25))
end
