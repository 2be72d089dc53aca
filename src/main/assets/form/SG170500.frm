# Body popup: a disclosure of a stock (CodeOfficial). The list pushed ITEM_TYPE, ITEM_SKEY (and for disclosures
# ITEM_OFFICIAL_CODE, ITEM_OFFICIAL_DATE); the body comes from PIWOBODY.
[form]
Size=540,923
BackColor=#FFFFFF

[axLabel lbKind 0,0,540,66]
FontSize=28
FontStyle=3
Align=1
TextColor=#FFFFFF
BackColor=#1F3B63

[axButton btClose 450,8,80,50]
Text=닫기
FontSize=22
TextColor=#FFFFFF

[axLabel lbTitle 20,80,500,100]
MultiLine=true
FontSize=26
FontStyle=3
TextColor=#333333

[axLabel lbInfo 20,180,500,40]
FontSize=20
TextColor=#888888

[axBox bxLine 20,225,500,2]
BackColor=#DDDDDD

[axLabel lbBody 20,240,500,600]
MultiLine=true
FontSize=22
TextColor=#444444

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

local KEY_BODY = 1
-- the content kind of an item type: N news, I info note, S invest strategy, T net info note, D disclosure
local KINDS = { ["뉴스"] = "N", ["정보노트"] = "I", ["투자전략"] = "S", ["알짜정보노트"] = "T", ["공시"] = "D", ["종목공시"] = "D" }

function OnInit()
  local kind = runtime:lu_pop("ITEM_TYPE") or ""
  local skey = runtime:lu_pop("ITEM_SKEY") or ""
  lbKind:lu_settext(kind)
  local body = (KINDS[kind] or "N") .. skey .. string.rep(" ", math.max(0, 16 - #skey))
  form:lu_request("PIWOBODY", KEY_BODY, body)
end

function stamp(date, time)
  local s = date
  if #date == 8 then s = date:sub(1, 4) .. "-" .. date:sub(5, 6) .. "-" .. date:sub(7, 8) end
  if #time >= 4 then s = s .. " " .. time:sub(1, 2) .. ":" .. time:sub(3, 4) end
  return s
end

-- title(150) source(20) date(8) time(6) link(200) length(6), then the body, NUL between lines
function OnRecv(key, data)
  if key ~= KEY_BODY then return end
  local title, source, date, time, i
  title, i = cut(data, 1, 150)
  source, i = cut(data, i, 20)
  date, i = cut(data, i, 8)
  time, i = cut(data, i, 6)
  _, i = cut(data, i, 200)
  _, i = cut(data, i, 6)
  lbTitle:lu_settext(title)
  lbInfo:lu_settext(info(source, stamp(date, time)))
  lbBody:lu_settext((data:sub(i):gsub("%z", "\n")))
end

function OnRecvError(key, data)
  lbBody:lu_settext(data)
end

function btClose_OnClick()
  form:lu_close()
end

-- a disclosure shows the stock's code before its source and date
function info(source, when)
  local code = runtime:lu_pop("ITEM_OFFICIAL_CODE") or ""
  if code == "" then return source .. "  " .. when end
  return "[" .. code .. "]  " .. source .. "  " .. when
end
