# The menu bar at the foot of the screens the registry marks (PopupController shows it). The app
# calls updateMenuBar(screen) when a screen shows, refreshAllMenu after a purchase reply and
# refreshAlarmCount when a push message arrives while the bar is the active view.
[form]
Size=540,76
BackColor=#FFFFFF

[axBox bxLine 0,0,540,2]
BackColor=#D5DBE5

[axButton btHome 0,2,108,74]
Text=홈
FontSize=20
TextColor=#888888
BackColor=#FFFFFF

[axButton btInterest 108,2,108,74]
Text=관심종목
FontSize=20
TextColor=#888888
BackColor=#FFFFFF

[axButton btSearch 216,2,108,74]
Text=종목검색
FontSize=20
TextColor=#888888
BackColor=#FFFFFF

[axButton btAlarm 324,2,108,74]
Text=시세알림
FontSize=20
TextColor=#888888
BackColor=#FFFFFF

[axButton btMore 432,2,108,74]
Text=더보기
FontSize=20
TextColor=#888888
BackColor=#FFFFFF

[axLabel lbBadge 404,6,26,26]
FontSize=14
FontStyle=3
Align=1
TextColor=#FFFFFF
BackColor=#E0412F
Visible=false

[script]
local ON = 0xFF1F3B63 - 0x100000000
local OFF = 0xFF888888 - 0x100000000
-- each button, the screen it opens and the screens it stands for
local ITEMS = {
  { "btHome", 200, { 200 } },
  { "btInterest", 400, { 400 } },
  { "btSearch", 1000, { 1000 } },
  { "btAlarm", 800, { 800, 1600 } },
  { "btMore", 900, { 900, 810, 820, 830, 840, 841, 842, 850 } },
}
local current = 0
local count = 0

function updateMenuBar(screen)
  current = tonumber(screen) or 0
  for _, it in ipairs(ITEMS) do
    local on = false
    for _, s in ipairs(it[3]) do
      if s == current then on = true end
    end
    _G[it[1]]:lu_settextcolor(on and ON or OFF)
  end
end

function refreshAllMenu()
  updateMenuBar(current)
end

-- one more push message since the alarm screen was last opened
function refreshAlarmCount()
  count = count + 1
  lbBadge:lu_settext(count > 99 and "99" or tostring(count))
  lbBadge:lu_setvisible(true)
end

function open(i)
  if ITEMS[i][2] == 800 then
    count = 0
    lbBadge:lu_setvisible(false)
  end
  form:lu_showscreen(ITEMS[i][2])
end

function btHome_OnClick() open(1) end
function btInterest_OnClick() open(2) end
function btSearch_OnClick() open(3) end
function btAlarm_OnClick() open(4) end
function btMore_OnClick() open(5) end
