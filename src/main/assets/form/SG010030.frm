# The full menu's bottom form: the first three notices (PISONOTI) as banner pages with their
# page dots (a link opens as a web page, a text shows as it is), and the newest other notices.
[form]
Size=540,403
BackColor=#FFFFFF

[axLabel lbBanner 20,0,500,40]
FontSize=14
FontStyle=3
TextColor=#333333

[axObject bnNotice 20,40,500,160]
Class=AxBannerView
BackColor=#F4F6F9

[axButton btPrev 20,205,60,34]
Text=◀

[axObject nvPage 100,205,340,34]
Class=AxNavigationView
Data=ThumbImage=nav_off.png,nav_on.png:ThumbGap=20:Count=3:Pos=0

[axButton btNext 460,205,60,34]
Text=▶

[axGridEx grNotice 20,245,500,156]
Columns=370,130
RowHeight=52
TextColor=2
ColClass0=AxMultiLineGridColumn
ColData0=FONTSIZE=12;FONTSTYLE=NORMAL;ALIGNMENT=LEFT;MARGIN=0,4,0,0
ColClass1=AxMultiLineGridColumn
ColData1=FONTSIZE=11;FONTSTYLE=NORMAL;ALIGNMENT=RIGHT;EDITFORMAT=9999.99.99;MARGIN=0,0,0,4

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

local KEY_NOTICE = 1
local PAGES = 3
local pages = {}
local page = 1

function OnInit()
  -- "0" + gridHIn of a first page: key(1) page(4) save(80) dir(1)
  form:lu_request("PISONOTI", KEY_NOTICE, "0" .. "0" .. "0000" .. string.rep(" ", 80) .. "0")
end

function showPage()
  local p = pages[page]
  if p == nil then return end
  lbBanner:lu_settext(p.title)
  if p.text:sub(1, 4) == "http" then
    bnNotice:lu_loadUrl(p.text)
  else
    bnNotice:lu_setContents(p.text, 0)
  end
  nvPage:lu_setSelect(page - 1)
end

-- gridHOut(85) count(4), then rows important(1) date(8) time(6) title(150) text(120)
function OnRecv(key, data)
  if key ~= KEY_NOTICE then return end
  local count, i = cut(data, 86, 4)
  pages = {}
  grNotice:lu_clear()
  for n = 1, tonumber(count) or 0 do
    local important, date, time, title, text
    important, i = cut(data, i, 1)
    date, i = cut(data, i, 8)
    time, i = cut(data, i, 6)
    title, i = cut(data, i, 150)
    text, i = cut(data, i, 120)
    if #pages < PAGES then
      pages[#pages + 1] = { title = title, text = text }
    elseif grNotice:lu_getrows() < 3 then
      grNotice:lu_addrow(title .. "\t" .. date)
    end
  end
  page = 1
  showPage()
end

function btPrev_OnClick()
  if page > 1 then page = page - 1 showPage() end
end

function btNext_OnClick()
  if page < #pages then page = page + 1 showPage() end
end

function grNotice_OnClick(row, col)
  AxScriptUtil:lu_moveMainView(810)
end
