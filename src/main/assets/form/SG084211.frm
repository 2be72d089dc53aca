# Page 2 of SG084200 (a flip page): the slot buttons 5..8.
[form]
Size=500,230
BackColor=#F5F5F5

[axButton btJisu5 10,5,235,105]
Text=5

[axButton btJisu6 255,5,235,105]
Text=6

[axButton btJisu7 10,120,235,105]
Text=7

[axButton btJisu8 255,120,235,105]
Text=8

[script]
local function pick(n) form:lu_trigger(tonumber(runtime:lu_pop("JISU_EDIT_VIEW") or "0"), "selectSlot", n) end
function btJisu5_OnClick() pick("5") end
function btJisu6_OnClick() pick("6") end
function btJisu7_OnClick() pick("7") end
function btJisu8_OnClick() pick("8") end
