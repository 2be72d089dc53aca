# Screen 842: 주요지표 편집 (AxJisuEditView). The flip pages SG084210, SG084211 hold the slot
# buttons btJisuN; opCodeN keep the code of each slot. A slot is picked on a page, then an
# index in the list; save sends the slots, cancel puts the saved ones back.
[form]
Size=540,923
BackColor=#FFFFFF

[axLabel lbType 0,0,0,0]
Text=JisuEditIndicator
Visible=false

[axTab tbType 0,0,540,60]
Tabs=국내,해외,주요지표
Ids=1,2,3
Select=3

[axObject ctFlip 20,70,500,230]
Class=AxFlipView
Forms=SG084210,SG084211

[axButton btPrev 20,305,120,50]
Text=◀ 이전

[axLabel lbPage 150,305,240,50]
Align=1

[axButton btNext 400,305,120,50]
Text=다음 ▶

[axLabel lbGuide 20,360,500,45]
Text=바꿀 자리를 누르고 아래 목록에서 지수를 고르세요.
FontSize=12

[axGridEx gxJisuList 0,410,540,400]
Columns=0,270,0,270
ColAlign=0,0,0,0
RowHeight=55

[axOutput opCode1 0,0,0,0]
Visible=false

[axOutput opCode2 0,0,0,0]
Visible=false

[axOutput opCode3 0,0,0,0]
Visible=false

[axOutput opCode4 0,0,0,0]
Visible=false

[axOutput opCode5 0,0,0,0]
Visible=false

[axOutput opCode6 0,0,0,0]
Visible=false

[axOutput opCode7 0,0,0,0]
Visible=false

[axOutput opCode8 0,0,0,0]
Visible=false

[axButton btCancel 20,830,240,70]
Text=취소

[axButton btSave 280,830,240,70]
Text=저장

[axControl ctrl 0,0,0,0]
Class=AxJisuEditView

[script]
local PAGES = { {1, 4}, {5, 8} }
local SCREENS = { 840, 841, 842 }
local slot = 0
local order = {}     -- the slots in the order the controller met their buttons
local nextTab = 0

-- the controller keeps a page's buttons when it first shows that page
local function visit(page)
  local r = PAGES[page + 1]
  for i = r[1], r[2] do
    local seen = false
    for _, s in ipairs(order) do if s == i then seen = true end end
    if not seen then table.insert(order, i) end
  end
end

local function showPage()
  lbPage:lu_settext((ctFlip:lu_getViewNumber() + 1) .. " / " .. ctFlip:lu_getViewCount())
end

function OnInit()
  runtime:lu_push("JISU_EDIT_VIEW", tostring(form:lu_getviewid()))
  visit(0)
  showPage()
  ctrl:setListTR("PISBJLST")
  ctrl:setEditTR("PISBJSET")
  ctrl:setListType("2")
end

local function turn(step)
  local n = ctFlip:lu_getViewNumber() + step
  if n < 0 or n >= ctFlip:lu_getViewCount() then return end
  ctFlip:lu_setViewNumber(n)
  visit(n)
  showPage()
  ctrl:pageChange("")
end

function btPrev_OnClick() turn(-1) end
function btNext_OnClick() turn(1) end

function ctFlip_OnChange(n)
  visit(ctFlip:lu_getViewNumber())
  showPage()
  ctrl:pageChange("")
end

-- a page's slot button
function selectSlot(n)
  slot = tonumber(n)
  lbGuide:lu_settext(n .. "번 자리에 넣을 지수를 고르세요.")
end

function gxJisuList_OnClick(row, col)
  if slot == 0 then return end
  local c = (col < 2) and 0 or 2
  local code = gxJisuList:lu_getitem(row, c)
  local name = gxJisuList:lu_getitem(row, c + 1)
  if code == nil or code == "" then return end
  _G["opCode" .. slot]:lu_setdata(code)
  for i, s in ipairs(order) do
    if s == slot then ctrl:changeJisuButtonText(name .. "\t" .. (i - 1)) end
  end
  lbGuide:lu_settext(slot .. "번: " .. name)
  slot = 0
end

function btSave_OnClick() ctrl:saveJisuList("true") end
function btCancel_OnClick() ctrl:cancleChangeList("") end

function tbType_OnClick(id)
  nextTab = tonumber(id)
  ctrl:checkChanged("")
end

-- changes saved or dropped: the picked list opens
function selectTabComplete()
  if nextTab > 0 and SCREENS[nextTab] ~= 842 then form:lu_showscreen(SCREENS[nextTab]) end
  nextTab = 0
end

-- saved and done
function close()
  form:lu_back()
end
