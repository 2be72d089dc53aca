# Screen 100: the full menu. AxStickyUI stacks three forms: the user box with the KOSPI index
# (SG010010), the menu buttons (SG010020) and the notice banner with the newest notices (SG010030).
[form]
Size=540,923
BackColor=#FFFFFF

[axObject stMenu 0,0,540,923]
Class=AxStickyUI
Data=TopFormName=SG010010:TopHeight=190:MiddleFormName=SG010020:MiddleHeight=330:BottomFormName=SG010030:BottomHeight=403

[script]
-- the app's refresh (back on this screen) goes on to the user box and the menu
function refresh()
  stMenu:lu_runScriptOnTop("refresh", "")
  stMenu:lu_runScriptOnMiddle("refresh", "")
end
