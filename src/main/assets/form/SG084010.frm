# Page 1 of SG084000 (a flip page): the slot buttons 1..2.
[form]
Size=500,230
BackColor=#F5F5F5

[axButton btJisu1 10,5,235,220]
Text=1

[axButton btJisu2 255,5,235,220]
Text=2

[script]
local function pick(n) form:lu_trigger(tonumber(runtime:lu_pop("JISU_EDIT_VIEW") or "0"), "selectSlot", n) end
function btJisu1_OnClick() pick("1") end
function btJisu2_OnClick() pick("2") end
