# Screen 850: index search by tab (JisuCodeSearchSet): the code master's indices, domestic,
# abroad or exchange rates and commodities.
[form]
Size=540,923
BackColor=#FFFFFF

[axLabel lbTitle 15,10,510,60]
Text=지수 검색
FontSize=20
FontStyle=3

[axTab tabGubn 0,75,540,60]
Tabs=국내,해외,환율/원자재
Ids=1,2,3
Select=1

[axGridEx gxSearchedList 0,140,540,680]
Columns=180,360
ColAlign=0,0
RowHeight=55

[axLabel lbSelected 15,830,510,60]

[axControl ctrl 0,0,0,0]
Class=JisuCodeSearchSet

[script]
function gxSearchedList_OnClick(row, col)
  local code = gxSearchedList:lu_getitem(row, 0)
  if code == nil or code == "" then return end
  lbSelected:lu_settext(gxSearchedList:lu_getitem(row, 1) .. " (" .. code .. ")")
end
