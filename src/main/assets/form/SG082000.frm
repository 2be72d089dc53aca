# Screen 820: today's points (AxTodayPoint): one row per record of PIROTODS.
[form]
Size=540,923
BackColor=#FFFFFF

[axLabel lbTitle 15,10,380,60]
Text=오늘의 포인트
FontSize=20
FontStyle=3

[axButton btRefresh 400,10,125,55]
Text=새로고침

[axGrid grPoint 0,80,540,600]
Columns=170,80,110,110,70
ColAlign=0,1,2,2,1
Header=종목명,상태,현재가,지정가,시간
RowHeight=60

[axLabel lbWord 15,690,510,200]
FontSize=13

[axControl ctrl 0,0,0,0]
Class=AxTodayPoint

[script]
local words = {}

function OnInit()
  ctrl:requestTR("NOWAIT")
end

function btRefresh_OnClick()
  ctrl:refresh("")
end

-- records end with a tab; fields: code name state price word accept time ordQty prQty limit
function setDispacthData(data)
  grPoint:lu_clear()
  words = {}
  local row = 0
  for rec in string.gmatch(data or "", "([^\t]+)\t") do
    local f = {}
    for v in string.gmatch(rec .. ";;", "(.-);;") do table.insert(f, v) end
    grPoint:lu_setitem(row, 0, f[2] or "")
    grPoint:lu_setitem(row, 1, f[3] or "")
    grPoint:lu_setitem(row, 2, f[4] or "")
    grPoint:lu_setitem(row, 3, f[10] or "")
    grPoint:lu_setitem(row, 4, f[7] or "")
    words[row] = (f[2] or "") .. " : " .. (f[5] or "")
    row = row + 1
  end
  grPoint:lu_refresh()
  if row == 0 then lbWord:lu_settext("오늘의 포인트가 없습니다.") else lbWord:lu_settext(words[0]) end
end

function grPoint_OnClick(row, col)
  lbWord:lu_settext(words[row] or "")
end
