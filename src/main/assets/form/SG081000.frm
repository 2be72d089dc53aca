# Screen 810: the notice board (NoticeListView). Important notices ("Y") get the top grid; the
# controller lays the two grids and the line between them out by the number of important rows.
[form]
Size=540,923
BackColor=#FFFFFF

[axGridEx gxImportant 0,0,540,0]
Columns=0,360,180,0,0
ColAlign=0,0,2,0,0
RowHeight=60
BackColor=#FFF8E1

[axBox boxLine 0,0,540,1]
BackColor=#999999

[axGridEx gxList 0,0,540,668]
Columns=0,360,180,0,0
ColAlign=0,0,2,0,0
RowHeight=60

[axButton btMore 15,680,510,60]
Text=다음 공지 보기

[axLabel lbText 15,750,510,160]
FontSize=12

[axControl ctrl 0,0,0,0]
Class=NoticeListView

[script]
function OnInit()
  ctrl:requestTR("PISONOTI")
end

function btMore_OnClick()
  ctrl:requestNextTR("")
end

local function show(grid, row)
  lbText:lu_settext(grid:lu_getitem(row, 1) .. "\n" .. grid:lu_getitem(row, 4))
end

function gxImportant_OnClick(row, col) show(gxImportant, row) end
function gxList_OnClick(row, col) show(gxList, row) end
