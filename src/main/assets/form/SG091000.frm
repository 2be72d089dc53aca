# Screen 910: the push box. The pushes the user has received, newest first, from the push server's
# list (AnyTime what 4, "L"; the host keeps the reply in PushStore and triggers onAnyTime
# "whatPushList"), 20 a page, the next page by the reply's continueKey. A tap picks a push; 삭제
# deletes it, 전체 삭제 all of them (what 7, "D"; "whatPushDelete" reads the list again).
[form]
Size=540,923
BackColor=#FFFFFF

[axLabel lbTitle 15,10,510,60]
Text=알림함
FontSize=20
FontStyle=3

[axGrid grPush 0,80,540,590]
Columns=130,90,320
ColAlign=1,1,0
Header=날짜,시간,제목
RowHeight=60

[axLabel lbSel 15,680,510,60]
FontSize=13

[axButton btNext 15,750,510,60]
Text=다음 알림 보기
Visible=false

[axButton btDelete 15,820,250,70]
Text=삭제

[axButton btDeleteAll 275,820,250,70]
Text=전체 삭제

[script]
local keys = {}
local nextKey = ""
local picked = nil

local function request(type, gubn, field, value)
  AxScriptUtil:lu_sendEvent(type, string.format('{"registrationInGubn":"%s","uniqueUserID":"%s","%s":"%s"}',
    gubn, AxScriptUtil:lu_getUUID(), field, value))
end

local function askList(key)
  if key == "" then
    grPush:lu_clear()
    keys = {}
    picked = nil
    lbSel:lu_settext("")
  end
  request(4, "L", "continueKey", key)
end

function OnInit()
  askList("")
end

function onAnyTime(what)
  if what == "whatPushDelete" then
    askList("")
  elseif what == "whatPushList" then
    local list = AxScriptUtil:lu_getPushList()
    local rows = list:optJSONArray("gridData")
    for i = 0, (rows and rows:length() or 0) - 1 do
      local r = rows:optJSONObject(i)
      local d, t = r:optString("date"), r:optString("time")
      keys[#keys + 1] = r:optString("searchKey")
      grPush:lu_addrow(d:sub(1, 4) .. "." .. d:sub(5, 6) .. "." .. d:sub(7, 8) .. "\t"
        .. t:sub(1, 2) .. ":" .. t:sub(3, 4) .. "\t" .. r:optString("title"))
    end
    nextKey = list:optString("continueKey")
    btNext:lu_setvisible(nextKey ~= "")
    if #keys == 0 then lbSel:lu_settext("받은 알림이 없습니다.") end
  end
end

function grPush_OnClick(row, col)
  picked = keys[row + 1]
  lbSel:lu_settext(grPush:lu_getitem(row, 0) .. " " .. grPush:lu_getitem(row, 1) .. " " .. grPush:lu_getitem(row, 2))
end

function btNext_OnClick()
  askList(nextKey)
end

function btDelete_OnClick()
  if picked then request(7, "D", "searchKey", picked) else lbSel:lu_settext("삭제할 알림을 고르세요.") end
end

function btDeleteAll_OnClick()
  request(7, "D", "searchKey", "")
end
