# Page 3 of SG084100 (a flip page): the slot buttons 7..10.
[form]
Size=500,230
BackColor=#F5F5F5

[axButton btJisu7 10,5,235,105]
Text=7

[axButton btJisu8 255,5,235,105]
Text=8

[axButton btJisu9 10,120,235,105]
Text=9

[axButton btJisu10 255,120,235,105]
Text=10

[script]
local function pick(n) form:lu_trigger(tonumber(runtime:lu_pop("JISU_EDIT_VIEW") or "0"), "selectSlot", n) end
function btJisu7_OnClick() pick("7") end
function btJisu8_OnClick() pick("8") end
function btJisu9_OnClick() pick("9") end
function btJisu10_OnClick() pick("10") end
