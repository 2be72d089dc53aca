# Home (screen 200): the quote list with its four tabs and the news of the listed stocks (HomeView).
# The list starts at 126 under the title; its header holds the top form (BLANK, then SG020020) and
# the tab bar SG020010, which sticks under the title while the list scrolls.
[form]
Size=540,923
BackColor=#FFFFFF

[axLabel lbTitle 0,0,540,66]
Text=스탁시그널
FontSize=30
FontStyle=3
Align=1
TextColor=#FFFFFF
BackColor=#1F3B63

[axButton btSearch 440,8,90,50]
Text=검색
FontSize=22
TextColor=#FFFFFF

[axLabel lbToday 0,66,540,60]
FontSize=20
Align=1
TextColor=#666666
BackColor=#F4F6F9

# the news of the listed stocks, one row per item (PIWOSCTS): code name source skey type date time
# thumb summary when spare title url
[axGrid grNews 0,0,540,10]
Columns=40,40,40,40,40,40,40,40,40,40,40,40,40
Visible=false

[axControl main 0,0,0,0]
Class=HomeView

[script]
-- MS949 fixed-width fields: widths count MS949 bytes (2 a Korean letter); the text is UTF-8 here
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

function pad(s, n)
  s = s or ""
  if #s >= n then return s:sub(1, n) end
  return s .. string.rep(" ", n - #s)
end

local KEY_NEWS = 1
local NEWS_COLS = { 12, 40, 20, 16, 1, 8, 6, 200, 100, 11, 1, 150, 200 }
local newsCodes = {}
local newsMore = false
local newsPage = "0000"
local newsSave = ""

-- the tab the list starts on: the one last chosen, the popular tab for none or the market tab
function startTab()
  local tab = runtime:lu_pop("HOME_LIST_TAB")
  if tab == nil or tab == "" or tab == "3" then tab = "0" end
  return tab
end

function OnInit()
  runtime:lu_push("HOME_VIEW_ID", tostring(form:lu_getviewid()))
  lbToday:lu_settext(os.date("%Y.%m.%d"))
  main:topFormChange("SG020020")
  onTab(startTab())
end

-- a tab of the tab bar (SG020010): 0 popular, 1 recent, 2 interest group, 3 market
function onTab(tab)
  runtime:lu_push("HOME_LIST_TAB", tab)
  if tab == "0" then
    main:requestPopularity()
  elseif tab == "1" then
    main:requestRecent()
  elseif tab == "2" then
    main:requestInterest()
  else
    main:requestKos("3")
  end
end

function onSort(col)
  main:sortCol(col)
end

-- the app's resume and pause (MainActivity triggers them in the screen's view)
function refresh()
  main:refresh()
end

function pause()
  main:pause()
end

function btSearch_OnClick()
  runtime:lu_push("SEARCH_TAB", "2")
  form:lu_showscreen(1000)
end

-- the list footer of the interest tab: the group's stocks in the search screen
function editInterest(tab)
  runtime:lu_push("SEARCH_TAB", "4")
  form:lu_showscreen(1000)
end

function requestNews(first)
  local body
  if first then
    body = "0" .. "0000" .. pad("", 80) .. " "
  else
    body = "2" .. newsPage .. pad(newsSave, 80) .. " "
  end
  body = body .. string.format("%02d", #newsCodes)
  for _, c in ipairs(newsCodes) do body = body .. pad(c, 12) end
  form:lu_request("PIWOSCTS", KEY_NEWS, body)
end

-- HomeView: the codes of the new list ("c1;c2;..."); the news of the first page follow them
function sendNewsList(codes)
  grNews:clear()
  newsCodes = {}
  newsMore = false
  for c in string.gmatch(codes or "", "[^;]+") do
    if #newsCodes < 99 then newsCodes[#newsCodes + 1] = c end
  end
  if #newsCodes == 0 then
    main:setNewsList()
    return
  end
  requestNews(true)
end

-- HomeView: the list reached its end; the next page of news, when there is one
function sendNextList()
  if newsMore then
    newsMore = false
    requestNews(false)
  end
end

function OnRecv(key, data)
  if key ~= KEY_NEWS then return end
  local stat, i = cut(data, 1, 1)
  newsPage, i = cut(data, i, 4)
  newsSave, i = cut(data, i, 80)
  newsMore = (stat == "1")
  local count
  count, i = cut(data, i, 4)
  local row = grNews:getValidRowCount()
  for r = 1, tonumber(count) or 0 do
    for c, w in ipairs(NEWS_COLS) do
      local v
      v, i = cut(data, i, w)
      grNews:lu_setitem(row, c - 1, v)
    end
    row = row + 1
  end
  main:setNewsList()
end

function OnRecvError(key, data)
  if key == KEY_NEWS then
    newsMore = false
    main:setNewsList()
  end
end
